/*
 * Resets a password from a phone number and the captcha sent to it, posting the three values as
 * JSON without a token. deserializeResult keeps the reply's Code and Description in the public
 * fields and also returns the Code.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

/**
 * 用验证码重置密码
 */
public class PostNewPwd extends HttpInvokeItem {
	/**
	 * Stays -1 until a reply is parsed, and is also -1 when the reply has no numeric Code.
	 */
	public int code = -1;
	public String description;

	public PostNewPwd(String phoneNumber, String captcha, String password) {
		setRelativeUrl("/api/Users/ResetPassword");
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("PhoneNumber");
		jsonWriter.value(phoneNumber);
		jsonWriter.name("Captcha");
		jsonWriter.value(captcha);
		jsonWriter.name("Password");
		jsonWriter.value(password);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(false);
	}

	@Override
	protected Integer deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		code = jsonObject.optInt("Code", -1);
		description = jsonObject.optString("Description");
		return code;
	}
}
