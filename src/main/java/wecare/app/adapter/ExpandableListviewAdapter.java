/*
 * Expandable list adapter over ManufactureVehicleModel groups, each with a ManufacturerName and a
 * Children list. groupStatus records which groups are open: the list's expand and collapse
 * callbacks write it, setGroupClickStatus lets callers set it and redraw, and getGroupView reads
 * it to choose the up or down arrow. Children are drawn as single text rows, with the shown name
 * picked by the child's type.
 */
package wecare.app.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wecare.app.R;
import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;

/**
 * Manufacturers as groups; their children are single models (ManufacturerModel) and series
 * (SerieVehicleModels).
 */
public class ExpandableListviewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ManufactureVehicleModel> list;
	/** 1 when the group is open, else 0; the group row's arrow shows it. */
	private SparseIntArray groupStatus = new SparseIntArray();

	public ExpandableListviewAdapter(Context context, ExpandableListView listView, List<ManufactureVehicleModel> list) {
		this.context = context;
		this.list = list;
		// The arrow in the group row takes the place of the list's own indicator.
		listView.setGroupIndicator(null);
	}

	/**
	 * Unlike the expand and collapse callbacks, this also calls notifyDataSetChanged, so the arrow
	 * redraws at once.
	 */
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatus.put(groupPosition, status);
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		groupStatus.put(groupPosition, 1);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		groupStatus.put(groupPosition, 0);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).Children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).Children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not reported as stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_car_type_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.car_type_group_name)).setText(list.get(groupPosition).ManufacturerName);
		((ImageView) convertView.findViewById(R.id.car_type_group_arrow)).setImageResource(groupStatus.get(groupPosition) == 1
				? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
		// A group that was never opened has no entry; SparseIntArray.get returns 0 for it, so it
		// shows the down arrow.
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_text_item, null);
		}
		// A child that is not a SerieVehicleModels is cast to ManufacturerModel, so Children may
		// hold only these two types.
		Object child = getChild(groupPosition, childPosition);
		// A series shows its own name; its models are listed on the next screen.
		((TextView) convertView).setText(child instanceof SerieVehicleModels ? ((SerieVehicleModels) child).SerieName
				: ((ManufacturerModel) child).getModelName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
