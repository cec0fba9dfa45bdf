/*
 * Requests a captcha for a phone number without a token, with the number sent as the phoneNumber
 * query parameter of a POST. The reply's "result" field becomes the output.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONObject;

/**
 * 验证码接口调用
 * 
 */
public class VerificationInvokeItem extends HttpInvokeItem {

	public VerificationInvokeItem(String mobilePhoneNumber) {
		String baseUrl = "/api/Users/SendCaptcha?phoneNumber={0}";
		setRelativeUrl(UrlUtility.format(baseUrl, mobilePhoneNumber));
		setMethod("POST");
		setNeedToken(false);
	}

	@Override
	protected Integer deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		// optInt returns 0 when "result" is missing or not numeric, so a malformed reply reads as
		// 0 rather than throwing.
		return jsonObject.optInt("result");

	}

	public Integer getOutput() {
		return (Integer) getResultObject();
	}
}
