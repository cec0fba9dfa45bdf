/*
 * Collects a feedback text and a contact email from the user and posts them to the server as a
 * PostSuggestion through the application's shared HTTP engine. onCreate reads the UserInfo passed
 * in the launching Intent, prefills the email field from it, and wires the commit button to
 * onClick. onClick runs checkForm and calls sendRequest only when the check passes. The userInfo
 * field is shared between onCreate and sendRequest, which reads the user id from it. Analytics
 * events are logged for the page view, the home button and the commit button.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.PostSuggestion;
import wecare.app.utils.AppConstants;
import wecare.app.widget.LoadingView;

/**
 * 功能实现：添加反馈意见
 * 
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

	private EditText et_feedback_content;
	private EditText et_feedback_email;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setActionbarTitle(getString(R.string.feedback_titlebar_title));
		setVisibilityForHomeButton(true);
		WeCareApplication.activities.add(this);
		findViewById(R.id.btn_feedback_commit).setOnClickListener(this);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_feedback_email = (EditText) findViewById(R.id.et_feedback_email);

		// The Intent must carry a UserInfo under USERINFO_KEY. The email is written into the field
		// only when it is non-empty, so a blank profile email leaves the field for the user to
		// fill in.
		userInfo = getIntent().getParcelableExtra(AppConstants.USERINFO_KEY);
		String email = userInfo.getEmail();
		if (!TextUtils.isEmpty(email)) {
			et_feedback_email.setText(email);
		}
		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Page16));

		// The action bar home button records its own analytics event before going back.
		setHomeButtonOnclick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(FeedbackActivity.this, getString(R.string.Key_UMEvent_Button24));
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback_commit:
			MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Button25));
			// Validation runs before any network call, so an empty field shows a toast and nothing
			// is sent.
			if (checkForm()) {
				sendRequest();
			}
			break;

		default:
			break;
		}
	}

	public void sendRequest() {
		PostSuggestion ps = new PostSuggestion(userInfo.getUserId(), et_feedback_content.getText().toString(),
				et_feedback_email.getText().toString());
		// The loading overlay is dismissed in both the success and failure callbacks, so each
		// completed request clears it.
		LoadingView.show(this, this);
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(ps, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean cached) {
				LoadingView.dismiss();
				PostSuggestion postSuggestion = (PostSuggestion) item;
				// A result code of 0 closes the screen. Any other code keeps it open with the
				// typed text intact, so the user can submit again.
				if (postSuggestion.code == 0) {// 成功
					Toast.makeText(FeedbackActivity.this, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FeedbackActivity.this, R.string.toast_feedback_faild, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean cached) {
				LoadingView.dismiss();
				Toast.makeText(FeedbackActivity.this, R.string.toast_feedback_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 
	 * @Description: 校验表单数据
	 */
	public boolean checkForm() {
		boolean flag = false;
		// Content is checked before email, so when both are empty only the content message is
		// shown.
		if (TextUtils.isEmpty(et_feedback_content.getText())) {
			Toast.makeText(this, R.string.feedback_mess_checkcontent, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_feedback_email.getText())) {
			Toast.makeText(this, R.string.feedback_mess_checkemail, Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;

	}

}
