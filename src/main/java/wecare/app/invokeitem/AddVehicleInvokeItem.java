/*
 * Builds the authenticated POST that adds a vehicle to a user. The constructor fills the URL and a
 * JSON body with the model id, purchase date and mileage, and deserializeResult turns the reply
 * into a Result that getOutput returns.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

/**
 * 添加车辆
 */
public class AddVehicleInvokeItem extends HttpInvokeItem {

	/**
	 * @param buyDate yyyy-MM-dd
	 * @param mileage 公里数
	 */
	public AddVehicleInvokeItem(String userId, String wvmId, String buyDate, String mileage) {
		setRelativeUrl(UrlUtility.format("/api/User/{0}/Vehicles", userId));
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("WVMID");
		// The mileage is sent as the given string, not converted to a number.
		jsonWriter.value(wvmId);
		jsonWriter.name("BuyDate");
		jsonWriter.value(buyDate);
		jsonWriter.name("Mileage");
		jsonWriter.value(mileage);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected Result deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		Result result = new Result();
		// A reply without Code gives -1 rather than 0.
		result.code = jsonObject.optInt("Code", -1);
		result.description = jsonObject.optString("Description");
		result.vehicleId = jsonObject.optString("VehicleId");
		return result;
	}

	public Result getOutput() {
		return (Result) getResultObject();
	}

	public class Result {
		public int code;
		public String description;
		/** the new vehicle's id when code is 0 */
		public String vehicleId;
	}
}
