/*
 * Edits one field of a UserInfo passed in by intent. The option extra picks the field name sent to
 * the server and the keyboard type, and the value extra pre-fills the box. Commit trims the text,
 * checks the email format when the field is Email, rejects empty text, then posts the value with
 * PostUserinfo. Only a reply with code 0 copies the value into the local UserInfo, returns it and
 * finishes; every other outcome shows a toast and keeps the screen open.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.UserInfo;
import wecare.app.invokeitem.PostUserinfo;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

public class EditUserInfoActivity extends BaseActivity implements
		OnClickListener {

	private EditText et_userinfo_option;

	/**
	 * Received as a parcelable extra and returned, changed, in the result intent.
	 */
	UserInfo userInfo;
	
	/**
	 * Field name sent with PostUserinfo. It stays null for an unknown option, which also keeps the
	 * default input type.
	 */
	private String fieldName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(getIntent().getStringExtra(AppConstants.USERINFO_OPTIONNAME));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.activity_edit_user_info);
		WeCareApplication.activities.add(this);
		et_userinfo_option = (EditText) findViewById(R.id.et_userinfo_option);
		initData();
		findViewById(R.id.btn_commit_edituserinfo).setOnClickListener(this);

		setHomeButtonOnclick(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(EditUserInfoActivity.this,
						getString(R.string.Key_UMEvent_Button21));
				onBackPressed();
			}
		});
	}

	public void initData() {
		et_userinfo_option.setSingleLine(true);
		Intent intent = getIntent();
		userInfo = intent.getParcelableExtra(AppConstants.USERINFO_KEY);
		et_userinfo_option.setText(intent.getStringExtra(AppConstants.USERINFO_OPTIONVALUE_KEY));
		// Puts the cursor after the pre-filled text; the value extra must be present, since its
		// length is read directly.
		et_userinfo_option.setSelection(intent.getStringExtra(AppConstants.USERINFO_OPTIONVALUE_KEY).length());

		// The same option extra is read again in the success callback to pick the setter, so both
		// switches must cover the same options.
		switch (intent.getIntExtra(AppConstants.USERINFO_OPTION_KEY, -1)) {
		case AppConstants.USERINFO_OPTION_EMAIL:
		    fieldName = "Email";
			et_userinfo_option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case AppConstants.USERINFO_OPTION_ADDRESS:
		    fieldName = "Address";
			et_userinfo_option
					.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case AppConstants.USERINFO_OPTION_ZIPCODE:
		    fieldName = "ZipCode";
			et_userinfo_option
					.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
			break;
		case AppConstants.USERINFO_OPTION_NAME:
		    fieldName = "Name";
			et_userinfo_option
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_edituserinfo:
			String str = et_userinfo_option.getText().toString().trim();
			MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_Button20));

			// Validation, PostRequest and the later setters all use the trimmed text.
			if("Email".equals(fieldName) && !isEmail(str)){
				Toast.makeText(this, getString(R.string.email_format_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// checkForm shows its own toast when the text is empty.
			if (checkForm(str)) {
				PostRequest(str, fieldName);
			}
			
			break;
		}
	}

	public void PostRequest(String data ,String fieldName) {
		// Without a connection nothing is sent and no loading view appears.
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
		} else {
			LoadingView.show(this, this);
			// userInfo must have come with the intent, since its id says whose field changes.
			PostUserinfo postUserinfo = new PostUserinfo(userInfo.getUserId(), data, fieldName);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
					postUserinfo, 3, true, new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							PostUserinfo pu = (PostUserinfo) item;
							// On a non-zero code the local UserInfo is left as it was, so the
							// returned data never shows a refused change.
							if (pu.code != 0) {
								Toast.makeText(EditUserInfoActivity.this,
										R.string.toast_update_faild, Toast.LENGTH_SHORT).show();
							} else {
								
								switch (getIntent().getIntExtra(AppConstants.USERINFO_OPTION_KEY, -1)) {
								case AppConstants.USERINFO_OPTION_EMAIL:
								    userInfo.setEmail(data);
									break;
								case AppConstants.USERINFO_OPTION_ADDRESS:
								    userInfo.setAddress(data);
									break;
								case AppConstants.USERINFO_OPTION_ZIPCODE:
								    userInfo.setZipCode(data);
									break;
								case AppConstants.USERINFO_OPTION_NAME:
								    userInfo.setName(data);
									break;
								default:
									break;
								}
								// The result code is RESULTCODE_SUCCESS (200), not RESULT_OK, and callers
								// must test for it to read back the updated user info.
								setResult(AppConstants.RESULTCODE_SUCCESS, new Intent().putExtra(AppConstants.USERINFO_KEY, userInfo));
								finish();
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							// A transport failure keeps the screen and the typed text, so commit
							// can be pressed again.
							LoadingView.dismiss();
							Toast.makeText(EditUserInfoActivity.this, R.string.toast_update_faild,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Returns false, with a toast, only for empty text; the caller trims first, so text of spaces
	 * alone counts as empty.
	 */
	public boolean checkForm(String str) {
		boolean isTrue = false;
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(this, R.string.warnmess_edituserinfo,
					Toast.LENGTH_SHORT).show();
		} else {
			isTrue = true;
		}
		return isTrue;
	}

    /**
     * 邮箱合法性验证
     * @param email
     * @return boolean
     */
    public static boolean isEmail(String email){
        // matches() needs the whole string to fit: letters, digits or ._%+- before the @, then a
        // host part, a dot and a two-to-four-letter ending. An ending of five or more letters, or
        // no dot after the @, fails.
        String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"; 

        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
