/*
 * Submits feedback text and an email address as an authenticated JSON POST, with the user's Guid
 * placed in the URL path. The reply's Code is stored in code and returned.
 */
package wecare.app.invokeitem;

import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

/**
 * 提交反馈意见
 */
public class PostSuggestion extends HttpInvokeItem {
	/**
	 * -1 until a reply is parsed, or when the reply carries no numeric Code.
	 */
	public int code = -1;

	public PostSuggestion(Guid userId, String content, String email) {
		setRelativeUrl(UrlUtility.format("/api/User/{0}/Suggestions", userId));
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("Content");
		jsonWriter.value(content);
		jsonWriter.name("Email");
		jsonWriter.value(email);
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
