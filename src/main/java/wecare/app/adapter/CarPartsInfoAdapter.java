/*
 * Sectioned list of a vehicle's maintenance items. SectionedBaseAdapter asks for section counts,
 * row counts and views by section and position, and this class answers them by index from headers
 * and lists. The section count comes from headers alone, while rows are read from lists at the
 * same index, so lists needs an entry for every header. Each row shows the item's icon, its name,
 * and its next date and distance.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.utils.StringUtil;
import wecare.app.widget.SectionedBaseAdapter;

/**
 * A vehicle's items under their category headers. headers and lists are parallel; an empty list
 * gives a header with no rows.
 */
public class CarPartsInfoAdapter extends SectionedBaseAdapter {

	private Context context;
	private ArrayList<String> headers;
	private List<List<MainTenanceItemData>> lists;

	public CarPartsInfoAdapter(Context context, ArrayList<String> headers, List<List<MainTenanceItemData>> lists) {
		this.context = context;
		this.headers = headers;
		this.lists = lists;
	}

	@Override
	public int getSectionCount() {
		return headers.size();
	}

	@Override
	public int getCountForSection(int section) {
		return lists.get(section).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return lists.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are positions within a section, so rows in different sections share the same ids.
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_car_parts_info_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.parts_info_image);
			holder.name = (TextView) convertView.findViewById(R.id.parts_info_name);
			holder.next = (TextView) convertView.findViewById(R.id.parts_info_next);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainTenanceItemData data = lists.get(section).get(position);
		// A result of 0 falls back to the launcher icon.
		int id = WeCareApplication.getPartImages(data.MaintenanceCode);
		holder.image.setImageResource(id == 0 ? R.drawable.ic_launcher : id);
		holder.name.setText(data.Name);
		// If StringUtil.switchToString renders NextKM as 5000, the format argument is NextDate
		// followed by ",5000km", which is then placed into the next_maintenance string.
		holder.next.setText(context.getString(R.string.next_maintenance,
				data.NextDate + "," + StringUtil.switchToString(data.NextKM) + "km"));
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_section_header_item, null);
		}
		((TextView) convertView).setText(headers.get(section));
		// The header layout's root is cast to TextView, so that layout must be a single TextView.
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView next;
	}
}
