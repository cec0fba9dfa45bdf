/*
 * Feeds a grid of maintenance items, each cell showing an item icon and its name. The isDue hook
 * picks the look: here it returns true, which gives the red icon set and red text, and
 * NotGridViewAdapter overrides it to use the normal set. The list is held as passed, and setData
 * swaps it and redraws.
 */
package wecare.app.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.MainTenanceItemData;

/**
 * Home grid of the items that are due, in red. The grid's own item click opens the item.
 */
public class GridViewAdapter extends BaseAdapter {

	private List<MainTenanceItemData> list;
	private Context context;

	/**
	 * The ViewPager is not needed by the cells. A null list shows no cells.
	 */
	public GridViewAdapter(Context context, List<MainTenanceItemData> list, ViewPager viewPager) {
		this.context = context;
		setData(list);
	}

	public void setData(List<MainTenanceItemData> dataList) {
		// Null becomes an empty list, so getCount returns 0 instead of throwing.
		this.list = dataList != null ? dataList : new ArrayList<MainTenanceItemData>();
		notifyDataSetChanged();
	}

	/** Due items use the red images and red text. */
	protected boolean isDue() {
		return true;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainTenanceItemData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
			holder.projectsDes = (TextView) convertView.findViewById(R.id.keep_project_des);
			// The text colour is set only when a cell is first inflated and recycled cells keep
			// it, which works because isDue returns a constant for each class.
			if (isDue()) {
				holder.projectsDes.setTextColor(context.getResources().getColor(R.color.red));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainTenanceItemData data = list.get(position);
		// A result of 0 falls back to the launcher icon.
		int id = isDue() ? WeCareApplication.getRedPartImages(data.MaintenanceCode)
				: WeCareApplication.getPartImages(data.MaintenanceCode);
		holder.icon.setImageResource(id == 0 ? R.drawable.ic_launcher : id);
		holder.projectsDes.setText(data.Name);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView projectsDes;
	}
}
