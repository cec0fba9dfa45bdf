/*
 * Grid adapter for maintenance items. Each cell shows the part icon, the name, a selected mark
 * taken from the item's isSelected flag, and a warning mark when IsEstimated is set. The selection
 * state lives in the MainTenanceItemData objects themselves, so it survives view recycling, and
 * the click handler updates the caller's map alongside it. setData swaps the list but leaves the
 * map alone, so entries for items that are no longer listed stay in the map.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.entity.MainTenanceItemData;

/**
 * Booking grid of the items that are not due yet. As in NeedBookGridViewAdapter, a tap toggles the
 * item and keeps the caller's map of chosen items, keyed by MaintenanceCode, in step.
 */
public class BookGridViewAdapter extends BaseAdapter {

	private List<MainTenanceItemData> list;
	private Context context;
	private Map<String, MaintenanceItemModel> map;

	public BookGridViewAdapter(Context context, List<MainTenanceItemData> list, Map<String, MaintenanceItemModel> map) {
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		this.list = list != null ? list : new ArrayList<MainTenanceItemData>();
		this.context = context;
		this.map = map;
	}

	/**
	 * Null is ignored. The map is left as it is.
	 */
	public void setData(List<MainTenanceItemData> dataList) {
		if (dataList != null) {
			this.list = dataList;
			notifyDataSetChanged();
		}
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
		// The holder is created once per inflated cell and kept in its tag, so a recycled cell
		// skips the findViewById lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
			holder.isSelected = (ImageView) convertView.findViewById(R.id.show_isselected);
			holder.projectsDes = (TextView) convertView.findViewById(R.id.keep_project_des);
			holder.warning = (ImageView) convertView.findViewById(R.id.warning);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These final copies let the click listener below reach this row's holder and item.
		final ViewHolder viewHolder = holder;
		final MainTenanceItemData data = list.get(position);
		// A result of 0 falls back to the launcher icon.
		int id = WeCareApplication.getPartImages(data.MaintenanceCode);
		holder.icon.setImageResource(id == 0 ? R.drawable.ic_launcher : id);
		holder.projectsDes.setText(data.Name);
		holder.isSelected.setVisibility(data.isSelected ? View.VISIBLE : View.INVISIBLE);
		holder.warning.setVisibility(data.IsEstimated ? View.VISIBLE : View.INVISIBLE);
		// The listener is replaced every time a cell is bound, so a recycled cell toggles the item
		// now at its position, not the one it first showed.
		convertView.findViewById(R.id.select_project_parent).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				data.isSelected = !data.isSelected;
				viewHolder.isSelected.setVisibility(data.isSelected ? View.VISIBLE : View.INVISIBLE);
				// Example: tapping an unselected item with code X sets its flag, shows the mark
				// and puts a new MaintenanceItemModel under X; a second tap clears the flag and
				// removes X. Each new selection builds a fresh model, which replaces any earlier
				// entry under the same code.
				if (data.isSelected) {
					MaintenanceItemModel item = new MaintenanceItemModel();
					item.setTypeCode(data.MaintenanceCode);
					item.setTypeName(data.Name);
					map.put(data.MaintenanceCode, item);
				} else {
					map.remove(data.MaintenanceCode);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		ImageView isSelected;
		TextView projectsDes;
		ImageView warning;
	}
}
