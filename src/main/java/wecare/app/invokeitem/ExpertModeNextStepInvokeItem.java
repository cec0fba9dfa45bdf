/*
 * Uploads, with a token, the last maintenance of each item for one vehicle, as a JSON array with
 * one object per record in list order. The reply's Code and Description come back as a Result
 * through getOutput.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import java.util.List;

import wecare.app.entity.VehicleMaintenanceItemRecord;

/**
 * 提交新车辆各保养项目的上次保养记录
 */
public class ExpertModeNextStepInvokeItem extends HttpInvokeItem {

	public ExpertModeNextStepInvokeItem(String userId, String vehicleId, List<VehicleMaintenanceItemRecord> records) {
		String baseUrl = "/api/User/{0}/Vehicles/{1}/InitMaintenanceRecords";
		setRelativeUrl(UrlUtility.format(baseUrl, userId, vehicleId));
		setMethod("POST");

		JsonWriter jsonWriter = new JsonWriter();
		// An empty records list still sends an array, just with no elements.
		jsonWriter.beginArray();
		for (VehicleMaintenanceItemRecord record : records) {
			jsonWriter.beginObject();
			jsonWriter.name("MaintenanceCode");
			jsonWriter.value(record.MaintenanceCode);
			jsonWriter.name("LastDate");
			jsonWriter.value(record.getLastDate());
			jsonWriter.name("LastKM");
			// LastKM is written as a number while LastDate stays text in yyyy-MM-dd form.
			jsonWriter.value(record.getLastKm());
			jsonWriter.endObject();
		}
		jsonWriter.endArray();
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected Result deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		Result result = new Result();
		// A reply without Code gives -1.
		result.code = jsonObject.optInt("Code", -1);
		result.description = jsonObject.optString("Description");
		return result;
	}

	public Result getOutput() {
		return (Result) getResultObject();
	}

	public class Result {
		public int code;
		public String description;
	}
}
