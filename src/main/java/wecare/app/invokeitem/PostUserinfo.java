/*
 * Changes one named field of a user's profile in a single authenticated POST whose body pairs
 * FieldName with the new Value, so changing several fields takes one request each. The reply's
 * Code is kept in code and returned.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

/**
 * 修改用户资料的一项（Email、Address、ZipCode 或 Name）
 */
public class PostUserinfo extends HttpInvokeItem {
	public int code = -1;

	public PostUserinfo(Guid userId, String value, String fieldName) {
		setRelativeUrl(UrlUtility.format("/api/User/{0}/UserInfo", userId));
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("FieldName");
		// fieldName goes out as given; this class does not limit it to any set of names.
		jsonWriter.value(fieldName);
		jsonWriter.name("Value");
		jsonWriter.value(value);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected Integer deserializeResult(String json) throws Exception {
		code = new JSONObject(json).optInt("Code", -1);
		return code;
	}
}
