/*
 * Books maintenance for one of a user's vehicles with an authenticated POST to a path built from
 * the user and vehicle ids. The constructor turns a MaintenanceModel into a JSON body holding the
 * store, date, contact details and the type codes of the chosen items. deserializeResult reads the
 * server's Code and Description back into a Result.
 */
package wecare.app.invokeitem;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;
import android.common.json.JsonWriter;

import org.json.JSONObject;

import java.util.Date;

import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.datamodel.MaintenanceModel;

/**
 * 预约保养
 */
public class PostMaintenance extends HttpInvokeItem {

	public PostMaintenance(String userId, Guid vehicleId, MaintenanceModel model) {
		String baseUrl = "/api/User/{0}/Vehicles/{1}/Maintenances";
		setRelativeUrl(UrlUtility.format(baseUrl, userId, vehicleId));
		setMethod("POST");

		// no date chosen means today, as step three shows
		Date date = model.getDateTime() == null ? new Date() : model.getDateTime();
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("StoreId");
		// A missing store id is handed to the writer as null instead of leaving out the StoreId
		// key.
		jsonWriter.value(model.getStoreId() == null ? null : model.getStoreId().toString());
		jsonWriter.name("DateTime");
		// Only the date is sent, because the yyyy-MM-dd pattern drops the time, so any moment of
		// one day gives the same string.
		jsonWriter.value(DateTimeUtility.getDateTimeString(date, "yyyy-MM-dd"));
		jsonWriter.name("UserName");
		jsonWriter.value(model.getUserName());
		jsonWriter.name("PhoneNumber");
		jsonWriter.value(model.getPhoneNumber());
		jsonWriter.name("MaintenanceCodes");
		jsonWriter.beginArray();
		// Codes are written in item order, and no items gives an empty MaintenanceCodes array.
		for (MaintenanceItemModel item : model.getItems()) {
			jsonWriter.value(item.getTypeCode());
		}
		jsonWriter.endArray();
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());

		setNeedToken(true);
	}

	@Override
	protected Result deserializeResult(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		Result result = new Result();
		// A reply without a numeric Code gives -1, and a missing Description gives "".
		result.code = jsonObject.optInt("Code", -1);
		result.description = jsonObject.optString("Description");
		return result;
	}

	public class Result {
		public int code;
		public String description;
	}
}
