/*
 * Builds the list rows where the user enters, for each maintenance item of a model, the date and
 * km of its last maintenance. The entries go into a caller-owned record list that stays
 * index-aligned with the item list. The constructor fills that list with one record per item,
 * carrying only the maintenance code, and getView binds row i to item i and record i. Typed km
 * goes straight into the bound record through a watcher fixed to each row view. The date is chosen
 * in DateTimePickerActivity, started for a result that goes back to the hosting Activity.
 */
package wecare.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.DateTimePickerActivity;
import wecare.app.entity.VehicleMaintenanceItemData;
import wecare.app.entity.VehicleMaintenanceItemRecord;
import wecare.app.utils.AppConstants;

/**
 * One row per maintenance item of the model, where the last maintenance date and km are entered.
 * Row i edits projects.get(i).
 */
public class ExpertModeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VehicleMaintenanceItemData> list;
	private List<VehicleMaintenanceItemRecord> projects;

	/**
	 * context must be the Activity that receives the date picker's result. projects is refilled
	 * with one record per item.
	 */
	public ExpertModeAdapter(Context context, ArrayList<VehicleMaintenanceItemData> list, List<VehicleMaintenanceItemRecord> projects) {
		this.context = context;
		this.list = list;
		this.projects = projects;
		// Clearing first makes projects.size() equal list.size(), which getView relies on when it
		// reads projects.get(position); the caller's own list object is emptied and refilled.
		projects.clear();
		for (VehicleMaintenanceItemData data : list) {
			VehicleMaintenanceItemRecord record = new VehicleMaintenanceItemRecord();
			// Only the maintenance code is copied into the record; the other fields are left as
			// the record's constructor sets them.
			record.MaintenanceCode = data.getMaintenanceCode();
			projects.add(record);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VehicleMaintenanceItemData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view gets its holder and its single watcher once; recycled views reuse both
		// through the tag, so a watcher is never added twice to one EditText.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_expert_mode_item, null);
			final ViewHolder newHolder = new ViewHolder();
			newHolder.icon = (ImageView) convertView.findViewById(R.id.expert_mode_image);
			newHolder.name = (TextView) convertView.findViewById(R.id.expert_mode_name);
			newHolder.lastDate = (TextView) convertView.findViewById(R.id.expert_mode_last_date);
			newHolder.lastKm = (EditText) convertView.findViewById(R.id.expert_mode_last_km);
			// One watcher per row view; it writes into the record the row shows now.
			newHolder.lastKm.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (newHolder.record == null) {
						return;
					}
					try {
						// Empty text, non-digits or a value beyond int range all throw
						// NumberFormatException and store 0; for example "12,000" stores 0, while
						// " 1200 " stores 1200 after the trim.
						newHolder.record.LastKM = Integer.parseInt(s.toString().trim());
					} catch (NumberFormatException e) {
						newHolder.record.LastKM = 0;
					}
				}
			});
			holder = newHolder;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both lists are read at the same position, which holds only while projects still has one
		// record per item in list order.
		VehicleMaintenanceItemData data = list.get(position);
		VehicleMaintenanceItemRecord record = projects.get(position);
		// A result of 0 falls back to the launcher icon.
		int id = WeCareApplication.getPartImages(data.getMaintenanceCode());
		holder.icon.setImageResource(id == 0 ? R.drawable.ic_launcher : id);
		holder.name.setText(data.getName());
		holder.lastDate.setText(record.getLastDate());
		// The record is detached while the km text is set, so the old row's record keeps its value.
		holder.record = null;
		// A km of zero or less shows as an empty field rather than "0"; for example LastKM 0 gives
		// "" and 45000 gives "45000".
		holder.lastKm.setText(record.getLastKm() > 0 ? String.valueOf(record.getLastKm()) : "");
		// Attaching the record only after setText means later typing in this view updates this
		// row's record.
		holder.record = record;
		// A new listener is set on every bind, so the captured position is the row now shown, not
		// the row the view was first created for.
		holder.lastDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DateTimePickerActivity.class);
				// The row index travels as an extra, so the returning result can name the row it
				// belongs to; the cast below throws ClassCastException if context is not an
				// Activity.
				intent.putExtra(AppConstants.EXPERT_MODE_CLICK_INDEX, position);
				((Activity) context).startActivityForResult(intent, AppConstants.EXPERT_MODE_SWITCH_TO_DATE_ACTIVITY_KEY);
			}
		});
		return convertView;
	}

	/**
	 * Views of one row, looked up once, plus the record that the row's watcher writes to.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView lastDate;
		EditText lastKm;
		/** the record of the row shown, null while rebinding */
		VehicleMaintenanceItemRecord record;
	}
}
