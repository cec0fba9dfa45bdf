/*
 * Runs the first step of password recovery. The user enters a mobile number and requests a
 * verification code, then types or receives the code and has the server check it before moving on
 * to ResetingPasswordActivity. sendCaptcha and verifyCaptcha both send a GetCaptcha request: the
 * first is built from the phone number alone, the second from the number plus the code. A
 * 60-second CountDownTimer locks the phone field and send button after each send request.
 * commitFlag gates the next button so that verification runs only after a code was sent
 * successfully, and not while a verification is still pending. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, can fill in the code field.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.invokeitem.GetCaptcha;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckUtils;
import wecare.app.widget.LoadingView;

public class ForgotPasswordActivity extends BaseActivity implements OnClickListener {

	private TextView tv_forgetpwd_send;
	private EditText et_forgetpwd_tel;
	private TextView et_forgetpwd_checkcode;
	private Button reset_password_go_next;

	/**
	 * Holds the number captured when the send button passes validation. verifyCaptcha and the next
	 * screen use this value, not the field's current text.
	 */
	String tel;
	private SetCheckCodeBroadcastReceiver checkCodeReceiver;

	// 计时器，60 秒
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45,600 ms left shows 45 seconds.
			tv_forgetpwd_send.setText((millisUntilFinished / 1000) + "秒后可重发");
		}

		@Override
		public void onFinish() {
			// Also called directly after cancel() when sending fails, to unlock the phone field
			// and send button at once instead of waiting out the countdown.
			et_forgetpwd_tel.setEnabled(true);
			tv_forgetpwd_send.setEnabled(true);
			tv_forgetpwd_send.setText("重新发送");
		}

	};
	/**
	 * Stays true until the server accepts a send request, and is set true again while a
	 * verification request is pending. It is restored to false when verification fails or the code
	 * field is empty.
	 */
	private boolean commitFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(getString(R.string.forget_password));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_forgot_password_activity);
		WeCareApplication.activities.add(this);
		tv_forgetpwd_send = (TextView) findViewById(R.id.tv_forgetpwd_send);
		tv_forgetpwd_send.setOnClickListener(this);
		et_forgetpwd_tel = (EditText) findViewById(R.id.et_forgetpwd_tel);
		et_forgetpwd_checkcode = (TextView) findViewById(R.id.et_forgetpwd_checkcode);
		checkCodeReceiver = new SetCheckCodeBroadcastReceiver();
		// This registration must be balanced by the unregisterReceiver call in onDestroy.
		registerReceiver(checkCodeReceiver, new IntentFilter(AppConstants.ACTION_SETCHECKCODE));
		reset_password_go_next = (Button) findViewById(R.id.reset_password_go_next);
		reset_password_go_next.setOnClickListener(this);

		alertInput();
		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Page4));

	}

	public class SetCheckCodeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			et_forgetpwd_checkcode.setText(intent.getStringExtra(AppConstants.VALUE_CHECKCODE_KEY));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgetpwd_send:
			tel = et_forgetpwd_tel.getText().toString();
			if (TextUtils.isEmpty(tel)) {
				Toast.makeText(this, R.string.toast_phonenum_notnull, Toast.LENGTH_SHORT).show();
			} else if (!CheckUtils.checkMobileNumber(tel)) {
				Toast.makeText(this, "手机号码格式不对！", Toast.LENGTH_SHORT).show();
			} else {
				sendCaptcha();
			}

			break;
		case R.id.reset_password_go_next:
			MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Button4));
			// Next is refused until a send has succeeded. Setting the flag true before verifying
			// makes repeated taps show the "get a code first" toast until the request answers.
			if (commitFlag) {
				Toast.makeText(this, "请先获取验证码!", Toast.LENGTH_SHORT).show();
			} else {
				commitFlag = true;
				if (!TextUtils.isEmpty(et_forgetpwd_checkcode.getText())) {
					// 将手机号和验证码发送至服务端，，如果失败提示失败，成功跳转到重置密码界面
					verifyCaptcha();
				} else {
					Toast.makeText(this, R.string.toast_forgetpwd_checkyourcode, Toast.LENGTH_SHORT).show();
					commitFlag = false;
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * @Description: 提交手机号和验证码
	 */
	public void verifyCaptcha() {
		LoadingView.show(this, this);
		final String checkCode = et_forgetpwd_checkcode.getText().toString();
		GetCaptcha pc = new GetCaptcha(tel, checkCode);
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(pc, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean cached) {
				LoadingView.dismiss();
				GetCaptcha gc = (GetCaptcha) item;
				if (gc.code == 0) {
					Intent intent = new Intent(ForgotPasswordActivity.this, ResetingPasswordActivity.class);
					// The phone number and code go to the reset screen as extras under
					// VALUE_PHONENUMBER_KEY and VALUE_CHECKCODE_KEY. This screen then finishes, so
					// back does not return to it.
					startActivity(intent.putExtra(AppConstants.VALUE_PHONENUMBER_KEY, tel).putExtra(AppConstants.VALUE_CHECKCODE_KEY, checkCode));
					finish();
				} else {
					Toast.makeText(ForgotPasswordActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
					commitFlag = false;
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean cached) {
				LoadingView.dismiss();
				Toast.makeText(ForgotPasswordActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
				commitFlag = false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would otherwise write to views of a destroyed activity.
		timer.cancel();
		unregisterReceiver(checkCodeReceiver);
	}

	/**
	 * 
	 * @Description:调用接口发送验证码
	 */
	public void sendCaptcha() {
		LoadingView.show(this, this);
		// The countdown starts before the server answers, so the UI locks at once; the failure
		// paths below undo it.
		tv_forgetpwd_send.setEnabled(false);
		et_forgetpwd_tel.setEnabled(false);
		timer.start();

		GetCaptcha pc = new GetCaptcha(et_forgetpwd_tel.getText().toString());
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(pc, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean cached) {
				LoadingView.dismiss();
				GetCaptcha captcha = (GetCaptcha) item;
				// Code 0 enables the next button by clearing commitFlag. Code -1 resets the
				// countdown UI. Any other code leaves the countdown running and commitFlag
				// unchanged.
				if (captcha.code == 0) {
					commitFlag = false;
					Toast.makeText(ForgotPasswordActivity.this, "发送成功，请耐心等待", Toast.LENGTH_SHORT).show();
				} else if (captcha.code == -1) {// 手机号未注册
					Toast.makeText(ForgotPasswordActivity.this, "您的手机号未注册，请重新发送", Toast.LENGTH_SHORT).show();
					timer.cancel();
					timer.onFinish();// 对验证码界面进行初始化
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean cached) {
				LoadingView.dismiss();
				Toast.makeText(ForgotPasswordActivity.this, "发送失败, 请重新发送", Toast.LENGTH_SHORT).show();
				timer.cancel();
				timer.onFinish();// 对验证码界面进行初始化
			}
		});

	}

	/**
	 * 
	 * @Description:手机号自动获取焦点，调出键盘
	 */
	public void alertInput() {
		// Focusable in touch mode is set so that requestFocus succeeds on a touch screen, where a
		// view that is only focusable does not take focus.
		et_forgetpwd_tel.setFocusable(true);
		et_forgetpwd_tel.setFocusableInTouchMode(true);
		et_forgetpwd_tel.requestFocus();

		// A separate java.util.Timer, unrelated to the countdown, asks for the keyboard 300 ms
		// after onCreate on its own thread, and then ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_forgetpwd_tel.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_forgetpwd_tel, 0);
				timer.cancel();
			}

		}, 300);
	}

}
