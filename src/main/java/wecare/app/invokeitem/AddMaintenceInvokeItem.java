/*
 * Builds the authenticated POST that adds a maintenance record to one vehicle of one user, and
 * parses the server's reply into a Result. The constructor puts both ids into the path and
 * serializes the item's last date, last kilometre reading and maintenance codes into the JSON
 * body. After the call, deserializeResult turns the reply into a Result, and getOutput hands that
 * object back.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import org.json.JSONObject;

import wecare.app.entity.VeHicleMaintenanceItem;

public class AddMaintenceInvokeItem extends HttpInvokeItem {

	public AddMaintenceInvokeItem(String userId, String vehicleId,VeHicleMaintenanceItem item) {
		String baseurl = "/api/User/{0}/Vehicles/{1}/AddMaintenanceReocrd";
		// userId and vehicleId are passed in that order, matching the {0} and {1} slots of the
		// path.
		setRelativeUrl(UrlUtility.format(baseurl, userId, vehicleId));
		setMethod("POST");
		
		JsonWriter jsonWriter = new JsonWriter();
		
		jsonWriter.beginObject();
		jsonWriter.name("LastDate");
		jsonWriter.value(item.getLastDate());
		
		jsonWriter.name("LastKM");
		jsonWriter.value(item.getLastKm());
		
		jsonWriter.name("MaintenanceCodes");
		jsonWriter.beginArray();
		// A null code list throws here, while an empty list writes "MaintenanceCodes":[]; two
		// codes give ["a","b"].
		for (String typeCode : item.getTypeCode()) {
			jsonWriter.value(typeCode);
		}
		
		jsonWriter.endArray();
		jsonWriter.endObject();
		
		
		// The string returned by close() becomes the body, so every field must be written before
		// this call.
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected Result deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);

		Result result = new Result();
		
		String codeStr = jsonObject.optString("Code");
		// optString yields an empty string when "Code" is absent, so the -1 branch covers that
		// case. A non-numeric value such as "OK" makes parseInt throw NumberFormatException, which
		// leaves this method uncaught.
		if(!TextUtils.isEmpty(codeStr)){
			result.code = Integer.parseInt(codeStr);
		}else{
			result.code = -1;
		}
		result.description = jsonObject.optString("Description");

		return result;
	}

	public Result getOutput() {
		// Returns the object deserializeResult produced, cast back to Result.
		return (Result) getResultObject();
	}

	/**
	 * Non-static inner class, so each instance is tied to the invoke item that created it in
	 * deserializeResult.
	 */
	public class Result {
		// -1 when the response has no code
		public int code;
		public String description;
	}

}
