/*
 * Lists the maintenance items of a booking as plain text rows, one per MaintenanceItemModel, each
 * showing its type name. setData replaces the list, with null meaning empty, and notifies the
 * view.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.datamodel.MaintenanceItemModel;

/**
 * One row per item chosen for the booking, showing its type name.
 */
public class MaintenanceStepThreeAdapter extends BaseAdapter {

	private Context context;
	private List<MaintenanceItemModel> list = new ArrayList<MaintenanceItemModel>();

	public MaintenanceStepThreeAdapter(Context context) {
		this.context = context;
	}

	/** Null shows no rows. */
	public void setData(List<MaintenanceItemModel> items) {
		list = items != null ? items : new ArrayList<MaintenanceItemModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MaintenanceItemModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_text_item, null);
		}
		((TextView) convertView).setText(list.get(position).getTypeName());
		return convertView;
	}
}
