/*
 * Posts a guest booking without a token: store, date, name, phone and licence number go into a
 * JSON body as given, with no formatting or checks here. The reply's Code is kept in the public
 * field and returned.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

/**
 * 游客预约保养
 */
public class PostOrder extends HttpInvokeItem {
	/**
	 * -1 before a reply is parsed and when the reply lacks a numeric Code.
	 */
	public int code = -1;

	public PostOrder(String storeId, String date, String name, String phoneNumber, String licenseNumber) {
		setRelativeUrl("/api/Orders");
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("StoreId");
		jsonWriter.value(storeId);
		jsonWriter.name("DateTime");
		// Unlike PostMaintenance, which formats a Date as yyyy-MM-dd, this sends the caller's text
		// unchanged.
		jsonWriter.value(date);
		jsonWriter.name("Name");
		jsonWriter.value(name);
		jsonWriter.name("PhoneNumber");
		jsonWriter.value(phoneNumber);
		jsonWriter.name("LicenseNumber");
		jsonWriter.value(licenseNumber);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(false);
	}

	@Override
	protected Integer deserializeResult(String json) throws Exception {
		code = new JSONObject(json).optInt("Code", -1);
		return code;
	}
}
