/*
 * Sends the phone number and verification code in a POST without a token and reads the reply into
 * a UserInfo, including the access token and the profile fields.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONObject;

import wecare.app.datamodel.UserInfo;

/**
 * 校验验证码并登录
 */
public class CheckVerificationInvokeItem extends HttpInvokeItem {

	public CheckVerificationInvokeItem(String mobilePhoneNumber, String captcha) {
		String baseUrl = "/api/Users/CheckCaptcha?phoneNumber={0}&captcha={1}";
		// Both values go into the query string through the UrlUtility.format placeholders {0} and
		// {1}.
		setRelativeUrl(UrlUtility.format(baseUrl, mobilePhoneNumber, captcha));
		setMethod("POST");
		setNeedToken(false);
	}

	@Override
	protected UserInfo deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		UserInfo userInfo = new UserInfo();
		// Code is kept as text: a reply with "Code": 0 gives "0", and one without Code gives "-1".
		userInfo.Code = String.valueOf(jsonObject.optInt("Code", -1));
		userInfo.Info = jsonObject.optString("Info");
		userInfo.AccessToken = jsonObject.optString("AccessToken");
		// 登录成功时同时返回用户资料
		userInfo.Name = jsonObject.optString("Name");
		userInfo.Email = jsonObject.optString("Email");
		userInfo.Address = jsonObject.optString("Address");
		userInfo.ZipCode = jsonObject.optString("ZipCode");
		return userInfo;
	}

	public UserInfo getOutput() {
		return (UserInfo) getResultObject();
	}
}
