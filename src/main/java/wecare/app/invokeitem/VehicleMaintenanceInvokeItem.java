/*
 * Lists the maintenance items of a vehicle model with an unauthenticated GET, the model being
 * named by wvmId in the URL path. Each object of the JSON array reply becomes a
 * VehicleMaintenanceItemData holding a code and a name, and getOutput returns the list.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import wecare.app.entity.VehicleMaintenanceItemData;

/**
 * 获取车型的保养项目
 */
public class VehicleMaintenanceInvokeItem extends HttpInvokeItem {

	public VehicleMaintenanceInvokeItem(String wvmId) {
		setRelativeUrl(UrlUtility.format("/api/VehicleModels/{0}/MaintenanceItems", wvmId));
		setMethod("GET");
		setNeedToken(false);
	}

	@Override
	protected ArrayList<VehicleMaintenanceItemData> deserializeResult(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		ArrayList<VehicleMaintenanceItemData> list = new ArrayList<VehicleMaintenanceItemData>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			VehicleMaintenanceItemData data = new VehicleMaintenanceItemData();
			// Both fields fall back to "" when absent, so no entry is dropped or rejected; only a
			// reply that is not an array of objects throws.
			data.MaintenanceCode = o.optString("MaintenanceCode");
			data.Name = o.optString("Name");
			list.add(data);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<VehicleMaintenanceItemData> getOutput() {
		return (ArrayList<VehicleMaintenanceItemData>) getResultObject();
	}
}
