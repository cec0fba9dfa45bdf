/*
 * Reports a vehicle's new mileage with an authenticated POST. When the server accepts it, the
 * vehicle's id and mileage from the reply come back as a VehicleInfo; a refusal gives null instead
 * of an exception.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import wecare.app.datamodel.VehicleInfo;

/**
 * 更新车辆的当前里程
 */
public class UpdateMileageInvokeItem extends HttpInvokeItem {

	public UpdateMileageInvokeItem(String userId, String vehicleId, String mileage) {
		String baseUrl = "/api/User/{0}/Vehicles/{1}/Mileage";
		setRelativeUrl(UrlUtility.format(baseUrl, userId, vehicleId));
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("Mileage");
		// The mileage is the caller's text and is not parsed or checked here.
		jsonWriter.value(mileage);
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected VehicleInfo deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		// a refused update gives no vehicle
		if (jsonObject.optInt("Code", -1) != 0) {
			return null;
		}
		VehicleInfo info = new VehicleInfo();
		info.VehicleId = jsonObject.optString("VehicleId");
		// Only reached with Code 0; Mileage must then be present and numeric or getDouble throws,
		// while VehicleId falls back to "".
		info.Mileage = jsonObject.getDouble("Mileage");
		return info;
	}

	/** null when the server refused the update */
	public VehicleInfo getOutput() {
		return (VehicleInfo) getResultObject();
	}
}
