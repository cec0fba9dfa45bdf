/*
 * Edits a vehicle's license plate, color and engine number, prefilled from a VehicleInfoEntity
 * passed in the intent, and sends them to the server asynchronously. The plate is split in two
 * parts: its first character sits in a label chosen from a grid panel filled from
 * R.array.capital_array, and the rest is typed into an EditText. Both parts are joined and checked
 * with a regex before submitting. The grid panel slides in and out, and closes when a field gains
 * focus, an entry is picked or Back is pressed. A server code of 0 returns RESULT_OK and finishes.
 */
package wecare.app.activity;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.CityAdapter;
import wecare.app.entity.UpdateVehicleModel;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.invokeitem.UpdateVehicleModelInvokeItem;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;
import wecare.app.widget.MyGridView;

public class CompleteCarMessageActivity extends BaseActivity {

	private EditText inputCarColor, inputCarIndentify, inputEnginCode;
	private UpdateVehicleModel model;
	private Button nextStep;
	private VehicleInfoEntity entity;
	private LinearLayout selectCityBtn, buyDateParent, editDistanceParent;
	private TextView showCity;
	private MyGridView gridView;
	private FrameLayout selectCityParent;
	private String[] arr;
	private ScrollView scrollView;
	private View lineGap, lineGapTwo;
	/**
	 * Created during construction, so it posts to the main thread; used to defer the scroll until
	 * after the panel is laid out.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.finish_car_msgs_string));
		setContentView(R.layout.finish_car_message_activity);
		WeCareApplication.activities.add(this);
		init();
		setListener();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The literal text "null" is treated like an empty value, so the hint is shown instead of
		// that text.
		if (TextUtils.isEmpty(entity.color) || "null".equals(entity.color)) {
			inputCarColor.setText("");
			inputCarColor.setHint(this.getResources().getString(R.string.please_input_car_color));
		} else {
			inputCarColor.setText(entity.color);
		}
		if (TextUtils.isEmpty(entity.LicenseNumber) || "null".equals(entity.LicenseNumber)) {
			inputCarIndentify.setText("");
			inputCarIndentify.setHint(this.getResources().getString(R.string.hint_car_identify));
		} else {
			// Splits the stored plate so that the first character goes to the label and the rest
			// to the field; checkAndUpdateCarMsgs joins them again. A seven-character plate
			// becomes 1 + 6 characters.
			showCity.setText(entity.LicenseNumber.substring(0, 1));
			inputCarIndentify.setText(entity.LicenseNumber.substring(1));
		}
		if (TextUtils.isEmpty(entity.EngineNumber) || "null".equals(entity.EngineNumber)) {
			inputEnginCode.setText("");
			inputEnginCode.setHint(this.getResources().getString(R.string.please_input_car_engin_code));
		} else {
			inputEnginCode.setText(entity.EngineNumber);
		}
	}

	/**
	 * 初始化UI
	 */
	private void init() {
		// init must run before initData, which reads entity. A missing extra is replaced with a
		// new VehicleInfoEntity so the fields fall back to their hints.
		entity = this.getIntent().getParcelableExtra("vehicleinfoentity");
		if(entity == null){
			entity = new VehicleInfoEntity();
		}
		model = new UpdateVehicleModel();
		inputCarColor = (EditText) findViewById(R.id.edit_car_color);
		inputCarIndentify = (EditText) findViewById(R.id.car_identify);
		inputEnginCode = (EditText) findViewById(R.id.edit_engin_code);
		nextStep = (Button) findViewById(R.id.next_step);
		nextStep.setText(getResources().getString(R.string.finish_string));
		selectCityBtn = (LinearLayout) findViewById(R.id.select_city_btn);
		showCity = (TextView) findViewById(R.id.show_city);
		buyDateParent = (LinearLayout) findViewById(R.id.show_buy_date_parent);
		// Purchase-date and distance rows and their divider lines are hidden, so only plate, color
		// and engine number are edited here.
		buyDateParent.setVisibility(View.GONE);
		editDistanceParent = (LinearLayout) findViewById(R.id.edit_distance_parent);
		lineGap = findViewById(R.id.line_gap);
		lineGapTwo = findViewById(R.id.line_gap_two);
		lineGap.setVisibility(View.GONE);
		editDistanceParent.setVisibility(View.GONE);
		lineGapTwo.setVisibility(View.GONE);
		gridView = (MyGridView) findViewById(R.id.capital_grid);
		selectCityParent = (FrameLayout) findViewById(R.id.select_capital_parent);
		arr = getResources().getStringArray(R.array.capital_array);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		CityAdapter adapter = new CityAdapter(this, arr);
		gridView.setAdapter(adapter);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndUpdateCarMsgs();
			}
		});
		selectCityBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the panel is toggled so it does not cover the
				// grid.
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (selectCityParent.getVisibility() == View.VISIBLE) {
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				} else {
					selectCityParent.setVisibility(View.VISIBLE);
					showAnim();
					// Posted so that the scroll runs after the now-visible panel has been laid
					// out, letting FOCUS_DOWN reach the new bottom.
					handler.post(new Runnable() {

						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
		inputCarIndentify.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each of the three fields closes the panel on gaining focus, so the panel and the
				// keyboard are not open together.
				if (hasFocus && selectCityParent != null) {
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
		inputCarColor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && selectCityParent != null) {
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
		inputEnginCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && selectCityParent != null) {
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty array entry is ignored and leaves the panel open.
				if (!TextUtils.isEmpty(arr[position])) {
					showCity.setText(arr[position]);
					selectCityParent.setVisibility(View.GONE);
					dismissAnim();
				}
			}
		});
	}

	/**
	 * 校验输入的车辆信息并提交
	 */
	private void checkAndUpdateCarMsgs() {
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
		} else {
			String licenseNumber = inputCarIndentify.getText().toString();
			String carColor = inputCarColor.getText().toString();
			String enginNumber = inputEnginCode.getText().toString();
			String capital = showCity.getText().toString();
			// Example: a label holding one ideograph and a field holding "A 12345" give that
			// ideograph followed by "A12345", seven characters, after the spaces are removed. If
			// the label does not hold a single ideograph, the regex rejects the plate.
			licenseNumber = (capital + licenseNumber).replaceAll(" ", "");
			if (TextUtils.isEmpty(licenseNumber)) {
				Toast.makeText(this, R.string.please_input_car_idengify, Toast.LENGTH_SHORT).show();
			} else {
				if (!isLicenseNumber(licenseNumber)) {
					Toast.makeText(this, R.string.please_input_correct_car_license_number, Toast.LENGTH_SHORT).show();
				} else {
					// model is a reused field, and only these three values are set on it before
					// sending.
					String userId = DirectoryConfiguration.getUserId(this);
					model.setLicenseNumber(licenseNumber);
					model.setColor(carColor);
					model.setEngineNumber(enginNumber);
					updateCarMsgs(userId, model);
				}
			}
		}
	}

	/**
	 * 完善车辆信息(车牌号,车辆颜色,发动机号)
	 * 
	 * @param userId
	 *            车主id
	 * @param model
	 *            完善的车辆信息
	 */
	private void updateCarMsgs(String userId, UpdateVehicleModel model) {
		// The vehicle is identified by entity.VehicleId, which comes from the intent or is the
		// default of a new entity.
		UpdateVehicleModelInvokeItem item = new UpdateVehicleModelInvokeItem(userId, entity.VehicleId, model);
		LoadingView.show(this, this);
		// Both callbacks dismiss the LoadingView first, so the overlay closes whether the call
		// succeeds or fails.
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				UpdateVehicleModelInvokeItem.Result result = ((UpdateVehicleModelInvokeItem) item).getOutput();
				if (result != null) {
					// Code 0 is the only success path, where the server's Description is shown and
					// the activity finishes with RESULT_OK. Any other code or a null result shows
					// the generic failure toast and keeps the screen open.
					if (result.Code == 0) {
						Toast.makeText(CompleteCarMessageActivity.this, result.Description, Toast.LENGTH_SHORT).show();
						CompleteCarMessageActivity.this.setResult(Activity.RESULT_OK);
						CompleteCarMessageActivity.this.finish();
					} else {
						Toast.makeText(CompleteCarMessageActivity.this, getString(R.string.update_car_msgs_failed), Toast.LENGTH_SHORT).show();
						// 本身数据结果解析返回错误
					}
				} else {
					Toast.makeText(CompleteCarMessageActivity.this, getString(R.string.update_car_msgs_failed), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				Toast.makeText(CompleteCarMessageActivity.this, getString(R.string.update_car_msgs_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 是否是合法的车牌号(汉字开头)
	 * 
	 * @param s
	 * @return
	 */
	private boolean isLicenseNumber(String s) {
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
		Matcher m = pattern.matcher(s);
		return m.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open panel instead of leaving, and otherwise finishes. The event is
		// consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectCityParent != null && selectCityParent.getVisibility() == View.VISIBLE) {
				selectCityParent.setVisibility(View.GONE);
				dismissAnim();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 选择城市隐藏动画
	 */
	private void dismissAnim() {
		// Moves the panel from its place down by its own full height over 1000 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(1000);
		selectCityParent.startAnimation(animation);
	}

	/**
	 * 选择城市显示动画
	 */
	private void showAnim() {
		// Moves the panel up from one own height below into its place over 1000 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		selectCityParent.startAnimation(animation);
	}
}
