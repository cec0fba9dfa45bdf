/*
 * Lets the user set a new password after phone verification: the phone number and check code come
 * from the launching intent, the two password fields are compared, and the new password is posted
 * asynchronously as a PostNewPwd request. The commit button is disabled when tapped and enabled
 * again on every exit path (a failed check or either network callback), so it cannot start a
 * second request while one is pending. On a zero result code the user is sent to LoginActivity and
 * this screen finishes; any other code shows the server's description.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.invokeitem.PostNewPwd;
import wecare.app.utils.AppConstants;
import wecare.app.widget.LoadingView;

public class ResetingPasswordActivity extends BaseActivity implements View.OnClickListener {

	Button btn_resetpwd_commit;
	EditText et_resetpwd_pwd;
	EditText et_resetpwd_pwdconfirm;

	String phoneNumber;
	String checkCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionbarTitle("重置密码");
		this.setContentView(R.layout.layout_reseting_password_activity);
		WeCareApplication.activities.add(this);

		btn_resetpwd_commit = (Button) findViewById(R.id.btn_resetpwd_commit);
		btn_resetpwd_commit.setOnClickListener(this);

		et_resetpwd_pwd = (EditText) findViewById(R.id.et_resetpwd_pwd);
		et_resetpwd_pwdconfirm = (EditText) findViewById(R.id.et_resetpwd_pwdconfirm);

		// Both extras are read once here and passed unchanged into each request; a missing extra
		// leaves the field null.
		phoneNumber = getIntent().getStringExtra(AppConstants.VALUE_PHONENUMBER_KEY);
		checkCode = getIntent().getStringExtra(AppConstants.VALUE_CHECKCODE_KEY);
		
		MobclickAgent.onEvent(this,getString(R.string.Key_UMEvent_Page14)); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_resetpwd_commit:
			MobclickAgent.onEvent(this,getString(R.string.Key_UMEvent_Button5)); 
			// 防重复提交
			btn_resetpwd_commit.setEnabled(false);
			if (checkForm()) {
				postRequest();
				MobclickAgent.onEvent(this,getString(R.string.Key_UMEvent_Page3)); 
			} else {
				// No request is sent when the check fails, so the button must be enabled here or
				// it would stay disabled.
				btn_resetpwd_commit.setEnabled(true);
			}
			break;
		}
	}

	public void postRequest() {
		// Only the first password field is sent; the confirmation field is used solely by
		// checkForm.
		PostNewPwd pnp = new PostNewPwd(phoneNumber, checkCode, et_resetpwd_pwd.getText().toString());

		LoadingView.show(this, ResetingPasswordActivity.this);
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(pnp, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				btn_resetpwd_commit.setEnabled(true);
				LoadingView.dismiss();
				PostNewPwd pnp = (PostNewPwd) item;
				if (pnp.code == 0) {
					Toast.makeText(ResetingPasswordActivity.this, R.string.toast_update_success, Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(ResetingPasswordActivity.this, LoginActivity.class));
					// Finishing removes this screen from the back stack, so pressing back on the
					// login screen does not return here.
					ResetingPasswordActivity.this.finish();
				} else {
					Toast.makeText(ResetingPasswordActivity.this, pnp.description, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				btn_resetpwd_commit.setEnabled(true);
				LoadingView.dismiss();
				Toast.makeText(ResetingPasswordActivity.this, R.string.toast_update_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean checkForm() {
		if (TextUtils.isEmpty(et_resetpwd_pwd.getText())) {
			Toast.makeText(this, R.string.toast_null_newpwd, Toast.LENGTH_SHORT).show();
			return false;
		} else if (!et_resetpwd_pwd.getText().toString().equals(et_resetpwd_pwdconfirm.getText().toString())) {
			Toast.makeText(this, R.string.toast_equals_confirmpwd, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}
}
