/*
 * Fetches the year styles of a vehicle by one of two lookups, chosen by constructor: a
 * manufacturer code plus a model name, or a VIN. Both are unauthenticated GETs to the same path
 * with different query parameters. Both parse the same JSON array into YearStyleEntity objects,
 * which getOutput returns.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import wecare.app.entity.YearStyleEntity;

/**
 * 获取车型的年款，按厂商代码和车型名称或按车架号（VIN）
 */
public class YearStyleInvokeItem extends HttpInvokeItem {

	public YearStyleInvokeItem(String manufacturerCode, String modelName) {
		// Both parameters always appear in the query, even when one of them is empty.
		String baseUrl = "/api/Vehicles/YearStyles?manufacturerCode={0}&modelName={1}";
		setRelativeUrl(UrlUtility.format(baseUrl, manufacturerCode, modelName));
		setMethod("GET");
		setNeedToken(false);
	}

	public YearStyleInvokeItem(String vin) {
		setRelativeUrl(UrlUtility.format("/api/Vehicles/YearStyles?vin={0}", vin));
		setMethod("GET");
		setNeedToken(false);
	}

	@Override
	protected ArrayList<YearStyleEntity> deserializeResult(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		ArrayList<YearStyleEntity> list = new ArrayList<YearStyleEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			YearStyleEntity entity = new YearStyleEntity();
			// Every field falls back to "" when absent, so an entry is never rejected.
			entity.WVMID = o.optString("WVMID");
			entity.Name = o.optString("Name");
			entity.ModelYear = o.optString("ModelYear");
			list.add(entity);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<YearStyleEntity> getOutput() {
		return (ArrayList<YearStyleEntity>) getResultObject();
	}
}
