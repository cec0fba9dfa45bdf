/*
 * Sends a phone number and password as a JSON POST to the login endpoint and maps the reply into a
 * UserInfo. The constructor prepares the whole request, and getOutput gives the parsed user only
 * after HttpInvokeItem has run it and called deserializeResult.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import wecare.app.datamodel.UserInfo;

/**
 * 获取已登录用户的资料
 */
public class PostLogin extends HttpInvokeItem {

	public PostLogin(String phoneNumber, String password) {
		setRelativeUrl("/api/Users/Login");
		setMethod("POST");

		// The body is one object with PhoneNumber and then Password.
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("PhoneNumber");
		jsonWriter.value(phoneNumber);
		jsonWriter.name("Password");
		jsonWriter.value(password);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected UserInfo deserializeResult(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		UserInfo userInfo = new UserInfo();
		// UserId is required: a reply without it throws and fails the call, while the other fields
		// fall back to "".
		userInfo.UserId = o.getString("UserId");
		userInfo.Mobile = o.optString("Mobile");
		userInfo.Name = o.optString("Name");
		userInfo.Email = o.optString("Email");
		userInfo.Address = o.optString("Address");
		userInfo.ZipCode = o.optString("ZipCode");
		return userInfo;
	}

	public UserInfo getOutput() {
		return (UserInfo) getResultObject();
	}
}
