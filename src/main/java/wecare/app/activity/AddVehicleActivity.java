/*
 * Lets the user enter a purchase date and a mileage for the year style chosen on the previous
 * screen. It sends them, with the user id and the style's WVMID, to create a vehicle on the
 * server, and on success opens ExpertModeActivity. The style arrives as a serializable extra under
 * YEAR_STYLE_KEY and is read once in onCreate; addVehicle uses it again to build both the request
 * and the next intent. The date cannot be typed: tapping its row starts DateTimePickerActivity,
 * and onActivityResult writes the picked day into buyDateTv, which addVehicle later reads back as
 * the request's date text.
 */
package wecare.app.activity;

import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.YearStyleEntity;
import wecare.app.invokeitem.AddVehicleInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

/**
 * 添加车辆：填写购车日期和里程，在服务器上创建车辆，然后进入专家模式填写保养记录。
 */
public class AddVehicleActivity extends BaseActivity {
	/** 所选年款(YearStyleEntity) */
	public static final String YEAR_STYLE_KEY = "YearStyle";
	/**
	 * Request code that lets onActivityResult tell the date picker's result apart.
	 */
	private static final int REQUEST_BUY_DATE = 1;
	private YearStyleEntity style;
	private TextView buyDateTv;
	private EditText mileageEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setActionbarTitle(getString(R.string.add_vehicle_title));
		setContentView(R.layout.finish_car_message_activity);
		WeCareApplication.activities.add(this);
		style = (YearStyleEntity) getIntent().getSerializableExtra(YEAR_STYLE_KEY);
		// 只用购车日期和里程两行，隐藏车牌、颜色、发动机号
		for (int id : new int[] { R.id.car_identify, R.id.edit_car_color, R.id.edit_engin_code }) {
			((View) findViewById(id).getParent()).setVisibility(View.GONE);
		}
		// A separator from the shared layout is hidden along with those rows.
		findViewById(R.id.line_gap_two).setVisibility(View.GONE);
		buyDateTv = (TextView) findViewById(R.id.show_buy_date);
		mileageEt = (EditText) findViewById(R.id.edit_distance);
		// One listener serves both the date text and its parent row, so a tap on either opens the
		// picker.
		View.OnClickListener pickDate = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddVehicleActivity.this, DateTimePickerActivity.class), REQUEST_BUY_DATE);
			}
		};
		buyDateTv.setOnClickListener(pickDate);
		findViewById(R.id.show_buy_date_parent).setOnClickListener(pickDate);
		findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addVehicle();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data, leaves the date already shown unchanged.
		if (requestCode == REQUEST_BUY_DATE && resultCode == RESULT_OK && data != null) {
			// "Day" 形如 2015-3-7，显示为 2015-03-07
			buyDateTv.setText(DateTimeUtility.getDateTimeString(
					DateTimeUtility.covertStringToDate(data.getStringExtra("Day"), "yyyy-MM-dd"), "yyyy-MM-dd"));
		}
	}

	private void addVehicle() {
		// The date is the text written by onActivityResult. It stays empty until a date has been
		// picked, so the check below blocks a submit without one.
		final String buyDate = buyDateTv.getText().toString();
		// Mileage is only trimmed and checked for emptiness; it is sent to the server as text and
		// is never parsed here.
		String mileage = mileageEt.getText().toString().trim();
		if (TextUtils.isEmpty(buyDate)) {
			Toast.makeText(this, R.string.add_vehicle_no_date, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mileage)) {
			Toast.makeText(this, R.string.add_vehicle_no_mileage, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading view stays up until one of the two callbacks dismisses it.
		LoadingView.show(this, this);
		AddVehicleInvokeItem item = new AddVehicleInvokeItem(DirectoryConfiguration.getUserId(this), style.WVMID,
				buyDate, mileage);
		// Sent asynchronously with 3 and true, as the other screens do; the outcome arrives in
		// exactly one of the callbacks below.
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				AddVehicleInvokeItem.Result result = ((AddVehicleInvokeItem) item).getOutput();
				// Only a non-null result with code 0 counts as success. Any other code shows the
				// server's description, and a null result shows the generic failure text.
				if (result != null && result.code == 0) {
					// ExpertModeActivity receives the style's WVMID and model year, the chosen
					// date under "createTime", and the vehicle id returned by the server.
					Intent intent = new Intent(AddVehicleActivity.this, ExpertModeActivity.class);
					intent.putExtra(AppConstants.WVMID, style.WVMID);
					intent.putExtra("createTime", buyDate);
					intent.putExtra("modelYear", style.ModelYear);
					intent.putExtra(AppConstants.VEHICLE_ID, result.vehicleId);
					startActivity(intent);
				} else {
					Toast.makeText(AddVehicleActivity.this,
							result == null ? getString(R.string.add_vehicle_failed) : result.description,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				// A failed call only hides the loading view and shows a message; the entered
				// values stay in place so the user can submit again.
				LoadingView.dismiss();
				Toast.makeText(AddVehicleActivity.this, R.string.add_vehicle_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
