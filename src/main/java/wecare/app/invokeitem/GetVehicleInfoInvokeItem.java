/*
 * Fetches, with a token, all vehicles of a user and builds one VehicleInfoEntity per element of
 * the reply array. Each vehicle's scalar fields are read directly, and readItems appends its Needs
 * and NotNeeds items to the entity's own lists.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.VehicleInfoEntity;

/**
 * 获取用户的车辆及其保养项目
 */
public class GetVehicleInfoInvokeItem extends HttpInvokeItem {

	public GetVehicleInfoInvokeItem(String userId) {
		setRelativeUrl(UrlUtility.format("/api/User/{0}/Vehicles", userId));
		setMethod("GET");
		setNeedToken(true);
	}

	@Override
	protected ArrayList<VehicleInfoEntity> deserializeResult(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		ArrayList<VehicleInfoEntity> list = new ArrayList<VehicleInfoEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			VehicleInfoEntity entity = new VehicleInfoEntity();
			entity.VehicleId = o.optString("VehicleId");
			entity.BrandName = o.optString("BrandName");
			entity.BrandLogUrl = o.optString("BrandLogUrl");
			entity.ModelName = o.optString("ModelName");
			entity.ModelVersion = o.optString("ModelVersion");
			// A vehicle without KM gets "0" instead of the usual optString default.
			entity.KM = o.optString("KM", "0");
			entity.Percent = o.optInt("Percent");
			entity.LicenseNumber = o.optString("LicenseNumber");
			// The reply key is Color with a capital C, stored in the lower-case color field.
			entity.color = o.optString("Color");
			entity.EngineNumber = o.optString("EngineNumber");
			entity.alertMsgs = o.optString("AlertMsgs");
			entity.alertType = o.optInt("AlertType");
			readItems(o.optJSONArray("Needs"), entity.needs);
			readItems(o.optJSONArray("NotNeeds"), entity.notNeeds);
			list.add(entity);
		}
		return list;
	}

	private static void readItems(JSONArray array, ArrayList<MainTenanceItemData> list) throws Exception {
		// A missing or non-array key gives a null array, which adds nothing and leaves the
		// entity's list empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			MainTenanceItemData data = new MainTenanceItemData();
			data.MaintenanceCode = o.optString("MaintenanceCode");
			data.Name = o.optString("Name");
			data.TypeName = o.optString("TypeName");
			data.PartName = o.optString("PartName");
			data.CategoryCode = o.optString("CategoryCode");
			data.NextDate = o.optString("NextDate");
			// NextKM and LastKM stay strings here, unlike LastKM in the expert-mode upload.
			data.NextKM = o.optString("NextKM");
			data.LastDate = o.optString("LastDate");
			data.LastKM = o.optString("LastKM");
			// A missing IsEstimated reads as false.
			data.IsEstimated = o.optBoolean("IsEstimated");
			list.add(data);
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<VehicleInfoEntity> getOutput() {
		return (ArrayList<VehicleInfoEntity>) getResultObject();
	}
}
