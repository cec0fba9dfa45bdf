/*
 * Builds one of two token-free POSTs for a password reset, chosen by constructor. Both replies are
 * reduced to their Code, which is kept in the public field and returned as the result.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONObject;

/**
 * 找回密码的验证码：GetCaptcha(tel) 发送验证码，GetCaptcha(tel, code) 校验验证码
 */
public class GetCaptcha extends HttpInvokeItem {
	// 0 成功；发送时 -1 为手机号未注册，校验时 -1 为验证码错误
	public int code = -1;

	public GetCaptcha(String tel) {
		setRelativeUrl(UrlUtility.format("/api/Users/SendResetCaptcha?phoneNumber={0}", tel));
		setMethod("POST");
		setNeedToken(false);
	}

	public GetCaptcha(String tel, String captcha) {
		String baseUrl = "/api/Users/CheckResetCaptcha?phoneNumber={0}&captcha={1}";
		setRelativeUrl(UrlUtility.format(baseUrl, tel, captcha));
		setMethod("POST");
		setNeedToken(false);
	}

	@Override
	protected Integer deserializeResult(String json) throws Exception {
		// A reply without Code leaves -1 in both places.
		code = new JSONObject(json).optInt("Code", -1);
		return code;
	}
}
