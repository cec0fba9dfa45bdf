/*
 * Fetches a user's maintenance records with an authenticated GET. It maps the JSON array reply,
 * one object per record with a nested Parts array, into a list of MaintenanceDetail, each carrying
 * its PartDetail entries. getOutput returns that list once the request has run.
 */
package wecare.app.invokeitem;

import android.common.DateTimeUtility;
import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.MaintenanceStatus;
import wecare.app.datamodel.PartDetail;

/**
 * 获取用户的保养历史（预约和手动录入的记录）
 */
public class MaintenanceHistoryInvokeItem extends HttpInvokeItem {

	public MaintenanceHistoryInvokeItem(String userId) {
		setRelativeUrl(UrlUtility.format("/api/User/{0}/Maintenances", userId));
		setMethod("GET");
		setNeedToken(true);
	}

	@Override
	protected ArrayList<MaintenanceDetail> deserializeResult(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		ArrayList<MaintenanceDetail> list = new ArrayList<MaintenanceDetail>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			MaintenanceDetail detail = new MaintenanceDetail();
			detail.IsEditByHand = o.optBoolean("IsEditByHand");
			// getString throws on a missing Status, and valueOf throws on a name that matches no
			// MaintenanceStatus constant, so one such record fails the whole list rather than
			// being skipped.
			detail.Status = MaintenanceStatus.valueOf(o.getString("Status"));
			// DateTime is required and is parsed with the yyyy-MM-dd pattern.
			detail.DateTime = DateTimeUtility.covertStringToDate(o.getString("DateTime"), "yyyy-MM-dd");
			detail.StoreName = o.optString("StoreName");
			detail.StoreAddress = o.optString("StoreAddress");
			// A missing or non-numeric Mileage becomes 0.
			detail.Mileage = o.optDouble("Mileage", 0);
			detail.Mechanic = o.optString("Mechanic");
			// Parts is required but may be empty; Name and MaintenanceCode fall back to "" when
			// absent.
			JSONArray parts = o.getJSONArray("Parts");
			for (int j = 0; j < parts.length(); j++) {
				PartDetail part = new PartDetail();
				part.Name = parts.getJSONObject(j).optString("Name");
				part.MaintenanceCode = parts.getJSONObject(j).optString("MaintenanceCode");
				// Parts are added straight to detail.Parts, so a new MaintenanceDetail must
				// already hold a list there.
				detail.Parts.add(part);
			}
			list.add(detail);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<MaintenanceDetail> getOutput() {
		return (ArrayList<MaintenanceDetail>) getResultObject();
	}
}
