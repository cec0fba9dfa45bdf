/*
 * Shows the details of one maintenance item handed over in the launching intent: its name, part
 * name, next due date and distance, last date and distance, and a panel shown only for estimated
 * values. onCreate reads the item and, when it is present, setUpView fills every view from it in a
 * single pass.
 */
package wecare.app.activity;

import android.common.DateTimeUtility;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.PartDetail;
import wecare.app.datamodel.Tip;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.utils.StringUtil;

public class PartsDetailActivity extends BaseActivity {
	private MainTenanceItemData  partDetail;
	private PartDetail upView;
	private LinearLayout showDesc;
	private ArrayList<Tip> tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("配件详情");
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_parts_detail_activity_copy);
		WeCareApplication.activities.add(this);
		Intent intent  =getIntent();
		 // The item arrives under the extra "PartDetail"; when it is null, setUpView is skipped
		 // and none of the detail views are filled.
		 partDetail =(MainTenanceItemData)intent.getExtras().get("PartDetail");
		 tips=intent.getParcelableArrayListExtra("Tips");
		 if(partDetail!=null){
			 setUpView(partDetail);
		 }
		 
	}
	public void setUpView(MainTenanceItemData p) {
		TextView nameView = (TextView) this
				.findViewById(R.id.parts_detail_name);
		nameView.setText(p.Name);
		TextView typeView = (TextView) this
				.findViewById(R.id.parts_detail_type);
		typeView.setText(p.PartName);
		TextView timeView = (TextView) this
				.findViewById(R.id.parts_detail_time);
		// The due date is parsed with the yyyy-MM-dd pattern and formatted back with the same
		// pattern, so the shown text is whatever DateTimeUtility makes of that round trip.
		timeView.setText(DateTimeUtility.getDateTimeString(DateTimeUtility
				.covertStringToDate(p.NextDate, "yyyy-MM-dd"), "yyyy-MM-dd"));
		TextView distanceView = (TextView) this
				.findViewById(R.id.parts_detail_distance);
		distanceView.setText(StringUtil.switchToString(p.NextKM) + " KM");
		TextView lastTimeView = (TextView) this
				.findViewById(R.id.last_parts_detail_time);
		// TextUtils.isEmpty is true for null or a zero-length string, so an item with no last
		// service date shows today's date instead.
		if (TextUtils.isEmpty(p.LastDate)) {
			lastTimeView.setText(DateTimeUtility.getDateTimeString(Calendar
					.getInstance().getTime(), "yyyy-MM-dd"));
		} else {
			lastTimeView.setText(DateTimeUtility.getDateTimeString(
					DateTimeUtility.covertStringToDate(p.LastDate,
							"yyyy-MM-dd"), "yyyy-MM-dd"));
		}
		TextView lastDistance = (TextView) this
				.findViewById(R.id.last_parts_detail_distance);
		lastDistance.setText(StringUtil.switchToString(p.LastKM) + " KM");
		showDesc = (LinearLayout) this.findViewById(R.id.show_desc);
		// GONE, unlike INVISIBLE, also frees the panel's space in the layout when the values are
		// not estimated.
		if (p.IsEstimated)
			showDesc.setVisibility(View.VISIBLE);
		else
			showDesc.setVisibility(View.GONE);
	}
}
