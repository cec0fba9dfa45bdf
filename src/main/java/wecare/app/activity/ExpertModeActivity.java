/*
 * Collects the last maintenance date and mileage for each item of a vehicle model, then moves on
 * to the home screen. init reads the vehicle extras and loads the maintenance items for wvmId into
 * ExpertModeAdapter, which is also given the projects list. A date picked for a row comes back
 * through onActivityResult and is written into projects by row index. The next button keeps
 * records with both a date and a positive mileage, checks each date with checkLastDate and posts
 * them. On code 0 it opens HomeFragmentActivity and finishes every registered activity, this one
 * included.
 */
package wecare.app.activity;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.ExpertModeAdapter;
import wecare.app.entity.VehicleMaintenanceItemData;
import wecare.app.entity.VehicleMaintenanceItemRecord;
import wecare.app.invokeitem.ExpertModeNextStepInvokeItem;
import wecare.app.invokeitem.VehicleMaintenanceInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

public class ExpertModeActivity extends BaseActivity {

	private Button nextBtn;
	private ListView listview;
	private ExpertModeAdapter adapter;
	/**
	 * Items returned by VehicleMaintenanceInvokeItem; it stays null if the load fails or the
	 * device is offline.
	 */
	private ArrayList<VehicleMaintenanceItemData> list;
	/**
	 * 保养记录总集合
	 */
	private List<VehicleMaintenanceItemRecord> projects = new ArrayList<VehicleMaintenanceItemRecord>();
	/**
	 * 车型typeId
	 */
	private String wvmId;
	
	/**
	 * Read from the "createTime" extra; checkLastDate parses it as yyyy-MM-dd and rejects last
	 * dates before it.
	 */
	private String buyDate;
	
	/**
	 * Read from the "modelYear" extra; it must be numeric text because checkLastDate passes it to
	 * Integer.parseInt.
	 */
	private String modelYear;
	
	/** 车辆id*/
	private String vehicleId;
	
    /**
     * Read from DirectoryConfiguration rather than the intent, and sent with the submitted
     * records.
     */
    private String userId;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.expert_mode));
		setContentView(R.layout.expert_mode_activity);
		init();
		setListener();
	}

	private void setListener() {
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckNetworkUtil.isConnect(ExpertModeActivity.this)) {
					List<VehicleMaintenanceItemRecord> records = new ArrayList<VehicleMaintenanceItemRecord>();
					// Rows with no date or zero mileage are skipped without a message; a row that
					// has both but fails checkLastDate stops the whole submission with a toast.
					for (VehicleMaintenanceItemRecord record : projects) {
						if (!TextUtils.isEmpty(record.getLastDate())
								&& record.getLastKm() > 0) {
						    if(!checkLastDate(modelYear, record.getLastDate(), buyDate)) {
						        Toast.makeText(ExpertModeActivity.this,
						                R.string.please_input_correct_last_keep_time,
						                Toast.LENGTH_SHORT).show();
						        return;
						    }
							records.add(record);
						}
					}
					// Nothing valid to send, so the user is asked to fill in at least one row.
					if (records.size() <= 0) {
						Toast.makeText(
								ExpertModeActivity.this,
								getString(R.string.please_select_last_time_keep_content),
								Toast.LENGTH_SHORT).show();
						return;
					}
					ExpertModeNextStepInvokeItem item = new ExpertModeNextStepInvokeItem(
							userId, vehicleId, records);
					LoadingView.show(ExpertModeActivity.this,
							ExpertModeActivity.this);
					WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
							item, 3, true, new HttpEngineCallback() {

								@Override
								public void handleSuccess(HttpInvokeItem item,
										boolean isCache) {
									LoadingView.dismiss();
									ExpertModeNextStepInvokeItem eItem = (ExpertModeNextStepInvokeItem) item;
									ExpertModeNextStepInvokeItem.Result result = eItem
											.getOutput();
									// Any code other than 0 or -1 leaves the screen as it is, with
									// no message.
									if (result.code == 0) {
										// 成功
										Intent intent = new Intent(
												ExpertModeActivity.this,
												HomeFragmentActivity.class);
										startActivity(intent);
										// The list holds each activity that registered itself,
										// including DateTimePickerActivity and this one, so only
										// the newly started home screen remains.
										for (Activity activity : WeCareApplication.activities) {
											if (activity != null) {
												activity.finish();
											}
										}
									} else if (result.code == -1) {
										Toast.makeText(ExpertModeActivity.this, result.description,
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void handleFailure(HttpInvokeItem item,
										boolean isCache) {
									// A failure only removes the loading view; next can be pressed
									// again.
									LoadingView.dismiss();
								}
							});
				} else {
					Toast.makeText(ExpertModeActivity.this,
							getString(R.string.no_network_link),
							Toast.LENGTH_SHORT).show();
				}

			}

		});
	}

	private void init() {
		WeCareApplication.activities.add(this);
		wvmId = getIntent().getStringExtra(AppConstants.WVMID);
		userId = DirectoryConfiguration.getUserId(this);
		buyDate = getIntent().getStringExtra("createTime");
		modelYear = getIntent().getStringExtra("modelYear");
		vehicleId = getIntent().getStringExtra(AppConstants.VEHICLE_ID);
		nextBtn = (Button) findViewById(R.id.next_step);
		listview = (ListView) findViewById(R.id.list_view);
		initAdapter();
	}

	private void initAdapter() {
		// Offline, no request is made and the list stays empty.
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
		} else {
			VehicleMaintenanceInvokeItem item = new VehicleMaintenanceInvokeItem(
					wvmId);
			LoadingView.show(this, this);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item,
					3, true, new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							VehicleMaintenanceInvokeItem vItem = (VehicleMaintenanceInvokeItem) item;
							list = vItem.getOutput();
							// A null or empty reply leaves the adapter unset, so the list shows
							// nothing.
							if (list != null && list.size() > 0) {
								adapter = new ExpertModeAdapter(
										ExpertModeActivity.this, list, projects);
								listview.setAdapter(adapter);
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							Toast.makeText(
									ExpertModeActivity.this,
									getString(R.string.get_keep_record_failed),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * ExpertModeAdapter 打开日期选择后，把返回的 "Day" 写入所点行的保养记录。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// DateTimePickerActivity returns RESULT_OK with the row index it was given; canceled picks
		// and missing data are ignored.
		if (requestCode == AppConstants.EXPERT_MODE_SWITCH_TO_DATE_ACTIVITY_KEY && resultCode == RESULT_OK
				&& data != null) {
			int index = data.getIntExtra(AppConstants.EXPERT_MODE_CLICK_INDEX, -1);
			// Rejects the -1 default and any index beyond the stored records. The picker's
			// unpadded "Day", such as year + "-3-7", is reformatted to zero-padded yyyy-MM-dd.
			if (index >= 0 && index < projects.size()) {
				// checkLastDate 按 yyyy-MM-dd 解析
				projects.get(index).LastDate = DateTimeUtility.getDateTimeString(
						DateTimeUtility.covertStringToDate(data.getStringExtra("Day"), "yyyy-MM-dd"), "yyyy-MM-dd");
				// Redraws the list so the row shows its new date.
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 点击空白关闭输入法
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reaches here only when no child view consumed it, so tapping empty space hides
		// the keyboard.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * lastDate is the record's last maintenance date. It passes only if its year is at least
	 * modelYear, it is not before buyDate, and it is not after now. modelYear must be numeric,
	 * since a NumberFormatException is not caught.
	 */
	private boolean checkLastDate(String modelYear, String lastDate, String buyDate) {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    try {
            Date date = sdf.parse(lastDate);
            Date buyDat = sdf.parse(buyDate);
            
            // calendar holds now; the clones keep its time zone and settings and are then set to
            // the parsed dates.
            Calendar calendar = Calendar.getInstance();
            Calendar cloneCal = (Calendar) calendar.clone();
            Calendar cloneBuyDate = (Calendar) calendar.clone();
            cloneBuyDate.setTime(buyDat);
            cloneCal.setTime(date);
            // Only the year is compared: with a model year N, any day in year N passes and any day
            // in year N-1 fails.
            if(cloneCal.get(Calendar.YEAR) < Integer.parseInt(modelYear)) {
                return false;
            }
            // The comparison is strict, so a last date equal to buyDate passes.
            if(cloneBuyDate.getTimeInMillis() > cloneCal.getTimeInMillis()) {
                return false;
            }
            // lastDate parses to midnight, so a last date of today is earlier than now and passes.
            if(cloneCal.getTimeInMillis() > calendar.getTimeInMillis()) {
                return false;
            }
        } catch (ParseException e) {
            // A lastDate or buyDate that does not parse counts as invalid.
            e.printStackTrace();
            return false;
        }
	    return true;
	}
	
}
