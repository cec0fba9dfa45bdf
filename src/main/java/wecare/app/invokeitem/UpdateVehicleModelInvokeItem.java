/*
 * Fills in a vehicle's licence number, colour and engine number with an authenticated POST to that
 * vehicle's Details path, built from the user and vehicle ids. The reply's Code and Description
 * come back as a Result through getOutput.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import wecare.app.entity.UpdateVehicleModel;

/**
 * 完善车辆信息（车牌号、颜色、发动机号）
 */
public class UpdateVehicleModelInvokeItem extends HttpInvokeItem {

	public UpdateVehicleModelInvokeItem(String userId, String vehicleId, UpdateVehicleModel model) {
		String baseUrl = "/api/User/{0}/Vehicles/{1}/Details";
		setRelativeUrl(UrlUtility.format(baseUrl, userId, vehicleId));
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		// All three keys are always written, and a field the model leaves unset is handed to the
		// writer as null.
		jsonWriter.name("LicenseNumber");
		jsonWriter.value(model.LicenseNumber);
		jsonWriter.name("Color");
		jsonWriter.value(model.Color);
		jsonWriter.name("EngineNumber");
		jsonWriter.value(model.EngineNumber);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected Result deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		Result result = new Result();
		// A missing numeric Code gives -1 and a missing Description gives "", so parsing fails
		// only on a reply that is not a JSON object.
		result.Code = jsonObject.optInt("Code", -1);
		result.Description = jsonObject.optString("Description");
		return result;
	}

	public Result getOutput() {
		return (Result) getResultObject();
	}

	public class Result {
		public int Code;
		public String Description;
	}
}
