/*
 * Signs a user in with a phone number and a one-time SMS code, then routes them to the home screen
 * or to vehicle setup. Tapping the send-code label checks the number, starts a one-minute
 * countdown that locks the label, and requests a code. Tapping login checks the inputs and the
 * protocol checkbox, then verifyCode posts the number and code. On success it stores the token,
 * mobile and user id in preferences and writes the user row through saveUserInfo. It then fires
 * getUserInfo and checkHasVehicle in parallel, and the vehicle check decides the next screen. The
 * shared counter is cancelled on pause, on send failure and when login starts.
 */
package wecare.app.activity;

import android.common.Guid;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.CheckVerificationInvokeItem;
import wecare.app.invokeitem.HasVehicleInvokeItem;
import wecare.app.invokeitem.PostLogin;
import wecare.app.invokeitem.VerificationInvokeItem;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneNumberEt, codeEt;
	private TextView sendCodeTv, showVersion, switchBtn;

	private Button loginBtn;
	/**
	 * 总倒计时时间
	 */
	public long COUNT_TOTAL_TIME = 1 * 60 * 1000;
	/**
	 * 倒计时间隔时间
	 */
	public long COUNT_INTERVAL = 1 * 1000;
	/**
	 * Built once in onCreate from COUNT_TOTAL_TIME (60,000 ms) and COUNT_INTERVAL (1,000 ms);
	 * start, cancel and the tick callbacks all drive the single sendCodeTv label.
	 */
	private MyCounter counter;
	private TextView userRegistProtocalLink;
	private CheckBox isReadProtocalCB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		WeCareApplication.activities.add(this);
		getActionBar().hide();
		findViewById(R.id.login_btn).setOnClickListener(this);
		phoneNumberEt = (EditText) findViewById(R.id.edit_phone);
		// A mobile saved by an earlier successful login pre-fills the field, with the cursor moved
		// to its end.
		String savedMobile = DirectoryConfiguration.getMobile(this);
		if (!TextUtils.isEmpty(savedMobile)) {
			phoneNumberEt.setText(savedMobile);
			phoneNumberEt.setSelection(savedMobile.length());
		}

		codeEt = (EditText) findViewById(R.id.edit_code);
		sendCodeTv = (TextView) findViewById(R.id.send_code);
		showVersion = (TextView) findViewById(R.id.show_version);
		loginBtn = (Button) findViewById(R.id.login_btn);
		switchBtn = (TextView) findViewById(R.id.switch_btn);
		loginBtn.setOnClickListener(this);
		switchBtn.setOnClickListener(this);
		sendCodeTv.setOnClickListener(this);
		counter = new MyCounter(COUNT_TOTAL_TIME, COUNT_INTERVAL);
		isReadProtocalCB = (CheckBox) findViewById(R.id.is_read_protocal);
		userRegistProtocalLink = (TextView) findViewById(R.id.user_regist_protocal_link);
		userRegistProtocalLink.setOnClickListener(this);
		getVersion();
	}

	private void getVersion() {
		try {
			// Reads versionName of the package registered as wecare.app; if that package is not
			// found the label is cleared instead.
			showVersion.setText(getPackageManager().getPackageInfo("wecare.app", PackageManager.GET_ACTIVITIES).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			showVersion.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A countdown cancelled in onPause never reaches onFinish, so the label is re-enabled and
		// reset here; returning to the screen allows an immediate new request.
		sendCodeTv.setEnabled(true);
		sendCodeTv.setText(getResources().getText(R.string.send_yanzheng_code));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code:
			requestCode();
			break;
		case R.id.login_btn:
			responseToLogin();
			// The analytics event is recorded on every login tap, including taps that validation
			// then rejects.
			MobclickAgent.onEvent(LoginActivity.this, getString(R.string.Key_UMEvent_Button3));
			break;
		case R.id.switch_btn:
			break;
		case R.id.user_regist_protocal_link:
			Intent intent = new Intent(this, LegalActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求验证码
	 */
	private void requestCode() {
		String phoneNumber = phoneNumberEt.getText().toString();
		// Only emptiness and a length of at least 11 characters are checked, so a 10-character
		// entry is refused while a 12-character one goes through.
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, getString(R.string.please_input_phone_number), Toast.LENGTH_SHORT).show();
		} else if (phoneNumber.length() < 11) {
			Toast.makeText(this, getString(R.string.input_phone_number_error), Toast.LENGTH_SHORT).show();
		} else {
			if (!CheckNetworkUtil.isConnect(LoginActivity.this)) {
				Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts before the request is sent, so the label stays locked
				// during the call; handleFailure cancels it and restores the resend text.
				counter.start();
				LoadingView.show(this, this);
				VerificationInvokeItem item = new VerificationInvokeItem(phoneNumber);
				WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						LoadingView.dismiss();
						int code = ((VerificationInvokeItem) item).getOutput();
						// Output 0 means sent and -1 means refused; any other value dismisses the
						// loading view without a message.
						if (code == 0) {
							Toast.makeText(LoginActivity.this, getString(R.string.send_success), Toast.LENGTH_SHORT).show();
						} else if (code == -1) {
							Toast.makeText(LoginActivity.this, getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						LoadingView.dismiss();
						sendCodeTv.setText(getResources().getText(R.string.resend_code));
						sendCodeTv.setEnabled(true);
						Toast.makeText(LoginActivity.this, getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
						if (counter != null) {
							counter.cancel();
						}
					}
				});
			}
		}

	}

	/**
	 * 登录入口
	 */
	private void responseToLogin() {
		// 关闭输入法
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden from both fields' windows so it does not cover the toasts or the
		// loading view that follow.
		inputmanger.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);
		inputmanger.hideSoftInputFromWindow(codeEt.getWindowToken(), 0);
		// Checks run in the order network, phone, code, protocol checkbox; the first failure shows
		// its toast and stops. Only a full pass shows the loading view, which verifyCode's
		// callbacks dismiss.
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
		} else {

			String telPhoneNumber = phoneNumberEt.getText().toString();
			if (TextUtils.isEmpty(telPhoneNumber)) {
				Toast.makeText(this, R.string.please_input_phone_number, Toast.LENGTH_SHORT).show();
			} else {
				String checkCode = codeEt.getText().toString();
				if (TextUtils.isEmpty(checkCode)) {
					Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
				} else {
					if (!isReadProtocalCB.isChecked()) {
						Toast.makeText(this, R.string.please_comfirm_user_protocal, Toast.LENGTH_SHORT).show();
						return;
					}
					LoadingView.show(this, this);
					verifyCode(telPhoneNumber, checkCode);
				}
			}

		}
	}

	/**
	 * 校验验证码并登录
	 * 
	 * @param telPhoneNumber
	 * @param checkCode
	 */
	private void verifyCode(final String telPhoneNumber, String checkCode) {
		// Starting a login stops any running countdown and re-enables the send-code label at once,
		// so a new code can be requested if this one is rejected.
		if (counter != null) {
			counter.cancel();
			sendCodeTv.setText(getResources().getText(R.string.resend_code));
			sendCodeTv.setEnabled(true);
		}
		final CheckVerificationInvokeItem item = new CheckVerificationInvokeItem(telPhoneNumber, checkCode);
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				final UserInfo result = ((CheckVerificationInvokeItem) item).getOutput();
				if (result != null) {
					// The result code arrives as a string; 0 means success and any other value
					// shows the server's info text.
					int code = Integer.parseInt(result.getCode());
					String info = result.getInfo();
					String accessToken = result.getAccessToken();
					result.setMobile(telPhoneNumber);
					if (code == 0) // 登录成功
					{
						if (!TextUtils.isEmpty(accessToken)) {
							// The user id is the token text before its first hyphen. For example,
							// a token "X-Y" gives "X", which is parsed as a Guid and stored with
							// the token and mobile.
							String userId = accessToken.substring(0, accessToken.indexOf("-"));
							result.setUserId(Guid.parse(userId));
							DirectoryConfiguration.setAccessToken(LoginActivity.this, accessToken);
							DirectoryConfiguration.setMobile(LoginActivity.this, telPhoneNumber);
							DirectoryConfiguration.setUserId(LoginActivity.this, result.getUserId().toString());
							// This stores the row now; getUserInfo later replaces it with the
							// PostLogin profile if that call succeeds, since each save deletes all
							// rows first.
							saveUserInfo(result);
							getUserInfo(telPhoneNumber);
							// On this path the loading view stays up until checkHasVehicle's
							// callback dismisses it, and that callback also picks the next screen.
							checkHasVehicle(result.getUserId(), result);
						} else {
							// A success result without a token only dismisses the loading view,
							// leaving the user on this screen with no message.
							LoadingView.dismiss();
						}
					} else {
						LoadingView.dismiss();
						Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
					}
				} else {
					LoadingView.dismiss();
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				Toast.makeText(LoginActivity.this, R.string.verify_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 调用接口获取到用户其他信息
	 * 
	 * @param phoneNumber
	 */
	private void getUserInfo(final String phoneNumber) {
		// Runs alongside checkHasVehicle with no ordering between them. On success it stores the
		// user name in preferences and overwrites the saved user row; a failure is ignored.
		final PostLogin postLogin = new PostLogin(phoneNumber, "");
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(postLogin, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				final UserInfo userInfo = ((PostLogin) item).getOutput();
				DirectoryConfiguration.setUserName(LoginActivity.this, userInfo.getName());
				saveUserInfo(userInfo);
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
			}
		});

	}

	/**
	 * 判断是否是 已经添加过车辆
	 * 
	 * @param userId
	 * @param userInfo
	 */
	private void checkHasVehicle(Guid userId, final UserInfo userInfo) {
		HasVehicleInvokeItem item = new HasVehicleInvokeItem(userId.toString());
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				HasVehicleInvokeItem.Result result = ((HasVehicleInvokeItem) item).getOutput();
				// Code 0 means a vehicle is already registered and opens the home screen with the
				// verified user. Any other code sends the user to pick a car category. Either way
				// this activity finishes.
				if (result.code == 0) {
					goHome(userInfo);
				} else {
					Intent intent = new Intent(LoginActivity.this, SelectCarCategoryActivity.class);
					startActivity(intent);
					finish();
				}
				LoadingView.dismiss();
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				Toast.makeText(LoginActivity.this, R.string.net_invalid_alert, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 保存用户相关信息
	 * @param userInfo
	 */
	private void saveUserInfo(UserInfo userInfo) {
		// deleteAll before saveOrUpdate keeps the table to the single most recent user. A
		// DbException is only printed, and the handle is closed in every case.
		DbUtils db = DbUtils.create(this);
		try {
			db.configAllowTransaction(true);
			db.configDebug(true);
			db.deleteAll(UserInfo.class);
			db.saveOrUpdate(userInfo);
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * @param userInfo
	 *            跳到首页
	 */
	private void goHome(UserInfo userInfo) {
		Intent loginIntent = new Intent(LoginActivity.this, HomeFragmentActivity.class);
		Bundle bundle = new Bundle();
		// The home screen receives the user in the extras under the key UserInfo.
		bundle.putParcelable("UserInfo", userInfo);
		loginIntent.putExtras(bundle);
		startActivity(loginIntent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (counter != null) {
			// Cancelling here stops ticks while the screen is hidden; onResume restores the label,
			// since onFinish will not run.
			counter.cancel();
		}
	}

	/* 定义一个倒计时的内部类 */
	private class MyCounter extends CountDownTimer {
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (sendCodeTv != null) {
				sendCodeTv.setEnabled(false);
				// Shows whole seconds left and keeps the label disabled on each tick. For example,
				// 45,000 ms remaining divided by COUNT_INTERVAL 1,000 shows 45.
				sendCodeTv.setText(getString(R.string.show_time_string, millisUntilFinished / COUNT_INTERVAL));
			}
		}

		@Override
		public void onFinish() {
			// After the full minute the label reads resend and becomes clickable again.
			if (sendCodeTv != null) {
				sendCodeTv.setText(getResources().getText(R.string.resend_code));
				sendCodeTv.setEnabled(true);
			}
		}
	}

	/**
	 * Called when a touch screen event was not handled by any of the views
	 * under it. This is most useful to process touch events that happen outside
	 * of your window bounds, where there is no view to receive it.
	 * 
	 * @param event
	 *            The touch screen event being processed.
	 * @return Return true if you have consumed the event, false if you haven't.
	 *         The default implementation always returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a view hides the keyboard of the focused view before default
		// handling runs.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}
}
