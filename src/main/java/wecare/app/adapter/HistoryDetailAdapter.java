/*
 * Shows the parts done in one history entry as grid cells of icon and name, using the
 * add_keep_record_item_view cell layout. setData replaces the list, with null meaning empty.
 * getView looks up both child views on every bind instead of caching them in a holder.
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

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.PartDetail;

/**
 * Grid of the items done in one maintenance.
 */
public class HistoryDetailAdapter extends BaseAdapter {

	private Context context;
	private List<PartDetail> list = new ArrayList<PartDetail>();

	public HistoryDetailAdapter(Context context) {
		this.context = context;
	}

	/** Null shows no cells. */
	public void setData(List<PartDetail> parts) {
		list = parts != null ? parts : new ArrayList<PartDetail>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PartDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only inflation is skipped for a recycled cell; the icon and text are always
			// rewritten, so no stale part shows.
			convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
		}
		PartDetail part = list.get(position);
		// A result of 0 falls back to the launcher icon.
		int id = WeCareApplication.getPartImages(part.MaintenanceCode);
		((ImageView) convertView.findViewById(R.id.show_icon)).setImageResource(id == 0 ? R.drawable.ic_launcher : id);
		((TextView) convertView.findViewById(R.id.keep_project_des)).setText(part.Name);
		return convertView;
	}
}
