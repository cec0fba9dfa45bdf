/*
 * Shows one maintenance record, passed in the launching Intent as a MaintenanceDetail parcelable
 * under the key "MaintenanceDetail". onCreate binds the views and feeds the record's parts list to
 * a HistoryDetailAdapter behind the grid. It then picks the status icon, label and colour, and
 * fills in the date, store, address, mileage and mechanic text. Nothing is loaded from the
 * network: the screen depends wholly on the Intent extra, and it logs one analytics page event.
 */
package wecare.app.activity;

import android.common.DateTimeUtility;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.HistoryDetailAdapter;
import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.MaintenanceStatus;
import wecare.app.utils.StringUtil;
import wecare.app.widget.ExpandedGridView;

/**
 * 此页面主要用于展示保养详情
 * @ClassName: HistoryDetailActivity
 * 
 */
public class HistoryDetailActivity extends BaseActivity {

	private ExpandedGridView gridView;
	private ImageView statusView;
	private TextView timeView;
	private TextView storeView;
	private TextView addressView;
	private TextView mileageView;
	private TextView engineerView;
	private LinearLayout storeParent;
	private LinearLayout storeAddressParent;
	private TextView tv_his_detail_statusname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("保养详情");
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_history_detail_activity);
		WeCareApplication.activities.add(this);
		gridView = (ExpandedGridView) findViewById(R.id.history_detail_grid_view);
		statusView = (ImageView) findViewById(R.id.history_detail_status_view);
		timeView = (TextView) findViewById(R.id.history_detail_time_view);
		storeView = (TextView) findViewById(R.id.history_detail_store_view);
		addressView = (TextView) findViewById(R.id.history_detail_address_view);
		mileageView = (TextView) findViewById(R.id.history_detail_mileage_view);
		engineerView = (TextView) findViewById(R.id.history_detail_engineer_view);
		tv_his_detail_statusname = (TextView) findViewById(R.id.tv_his_detail_statusname);
		storeParent = (LinearLayout) findViewById(R.id.store_parent);
		storeAddressParent = (LinearLayout) findViewById(R.id.store_address_parent);

		// The extra must be present under this exact key; every later step reads from this object.
		MaintenanceDetail detail = getIntent().getParcelableExtra("MaintenanceDetail");
		HistoryDetailAdapter adapter = new HistoryDetailAdapter(this);
		gridView.setAdapter(adapter);
		adapter.setData(detail.getParts());

		// Records entered by hand hide both the store name row and the store address row. Their
		// text views are still filled below but stay invisible.
		if (detail.isEditByHand()) {
			storeParent.setVisibility(View.GONE);
			storeAddressParent.setVisibility(View.GONE);
		}

		// Only CANCELED and FINISHED get their own look. Every other status falls through to the
		// unfinished icon, label and colour.
		if (detail.getStatus() == MaintenanceStatus.CANCELED) {
			statusView.setImageResource(R.drawable.history_cancel_icon);

			tv_his_detail_statusname.setText(R.string.history_status_yqx);
			tv_his_detail_statusname.setTextColor(getResources().getColor(R.color.history_status_yqx));
		} else if (detail.getStatus() == MaintenanceStatus.FINISHED) {
			statusView.setImageResource(R.drawable.history_done_icon);
			tv_his_detail_statusname.setText(R.string.history_status_ywc);
			tv_his_detail_statusname.setTextColor(getResources().getColor(R.color.history_status_ywc));

		} else {
			statusView.setImageResource(R.drawable.history_undone_icon);
			tv_his_detail_statusname.setText(R.string.history_status_wwc);
			tv_his_detail_statusname.setTextColor(getResources().getColor(R.color.history_status_wwc));
		}

		// The date is formatted with the pattern yyyy年MM月dd日, so month and day are zero-padded to
		// two digits.
		timeView.setText(DateTimeUtility.getDateTimeString(detail.getDateTime(), "yyyy年MM月dd日"));
		storeView.setText(detail.getStoreName());
		addressView.setText(detail.getStoreAddress());
		// Mileage is rounded to the nearest whole number before StringUtil.switchToString formats
		// it, and the kilometre unit is appended. For example, 12345.6 becomes "12346" before
		// formatting.
		mileageView.setText(StringUtil.switchToString(String.valueOf(Math.round(detail.getMileage()))) + "公里");
		engineerView.setText(detail.getMechanic());

		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Page9));
	}
}
