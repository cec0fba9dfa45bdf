/*
 * Feeds a list of vehicle maintenance items into rows. Each row is either a banner row or a part
 * row with an icon, name, progress bar and next-maintenance text. Callers set the banner year and
 * month, then pass the items to setData, which replaces the adapter's own copy of the list and
 * refreshes the view; getView later reads both. Part rows reuse recycled views through a
 * ViewHolder stored as the view tag. Banner rows are marked with a String tag, so the two kinds
 * never share a holder.
 */
package wecare.app.adapter;

import android.common.DateTimeUtility;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.VehicleMaintenanceItemInfo;

public class HomeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * getView compares a recycled view's tag with this value to tell banner views from part rows.
	 */
	public static final String BANNER_TAG = "Banner";
	private ArrayList<VehicleMaintenanceItemInfo> mData = new ArrayList<VehicleMaintenanceItemInfo>();
	/**
	 * The banner year and month both stay 0 until their setters run, so set them before the list
	 * is refreshed.
	 */
	private int bannerMonth = 0;
	private int bannerYear = 0;
	
	public HomeAdapter(Context c) {
		super();
		this.context = c;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list do
	 * not show until the next call. Null or empty input leaves the adapter empty.
	 */
	public void setData(ArrayList<VehicleMaintenanceItemInfo> data, double mileage) {
		mData.clear();
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VehicleMaintenanceItemInfo entity = mData.get(position);
		View v = convertView;
		ViewHolder holder = null;
		if (entity.isBanner()) {
			// Banner rows are inflated fresh on every call, so a recycled part row is never
			// reshaped into a banner.
			v = inflater.inflate(R.layout.layout_home_banner_list_item, null);
			TextView bannerView = (TextView) v.findViewById(R.id.banner_text);
			// The year, a fixed character and the month are joined into one argument that fills
			// the banner string resource.
			String title = v.getContext().getString(R.string.banner_content_str, bannerYear + "年" + bannerMonth);
			bannerView.setText(title);
			v.setTag(BANNER_TAG);
		} else {
			// Banner views carry a String tag instead of a ViewHolder, so they cannot be reused here
			if (v==null || BANNER_TAG.equals(v.getTag())) {
				v = inflater.inflate(R.layout.layout_home_list_item, null);
				holder = new ViewHolder();
				holder.partImage = (ImageView) v.findViewById(R.id.vehicle_part_image);
				holder.titleView = (TextView) v.findViewById(R.id.vehicle_part_name);
				holder.seekBar = (ProgressBar) v.findViewById(R.id.vehicle_part_bar);
				holder.contentView = (TextView) v.findViewById(R.id.vehicle_part_content);
				holder.itemDivider = (TextView) v.findViewById(R.id.tv_homeitem_divider);
				v.setTag(holder);
			}else {
				holder = (ViewHolder) v.getTag();
			}
			// A result of 0 means no icon is registered for the category, so the launcher icon is
			// shown instead.
			Integer imageId = WeCareApplication.getPartImages(
					entity.getPartCategoryId().toString());
			 if (imageId == 0) {
				 	imageId=R.drawable.ic_launcher;
		     }
			holder.partImage.setImageResource(imageId);
			holder.titleView.setText(entity.getName().trim());
			double currentPercentage =entity.getCurrentPercentage();
			// Items at or above 90 percent get the bg_bar_2 drawable. The progress value is
			// truncated by the cast below, so 92.7 shows as 92 with that drawable.
			if(currentPercentage >= 90){
				holder.seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar_2));
			} else {
				holder.seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar));
			}
			holder.seekBar.setProgress((int)currentPercentage);
			// Consume touches so the bar is display-only
			holder.seekBar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			holder.contentView.setText(context.getString(R.string.next_maintenance, DateTimeUtility.getDateTimeString(entity.getNextMaintenanceTime(), "yyyy-MM-dd")+","+(int)entity.getNextMaintenanceMileage()+"km"));
			// Only the last row hides its divider. Every other row resets it to visible, since a
			// recycled view may have been the last row before.
			if (position == mData.size() - 1) {
				holder.itemDivider.setVisibility(View.GONE);
			}else{
				holder.itemDivider.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	class ViewHolder {
		ImageView partImage;
		TextView titleView;
		ProgressBar seekBar;
		TextView contentView;
		TextView itemDivider;
	}
	public void setBannerMonth(int bannerMonth) {
		this.bannerMonth = bannerMonth;
	}
	public void setBannerYear(int bannerYear) {
		this.bannerYear = bannerYear;
	}
}
