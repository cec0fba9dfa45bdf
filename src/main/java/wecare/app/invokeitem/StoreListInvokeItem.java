/*
 * Loads every store with an unauthenticated GET and maps each object of the JSON array reply to a
 * StoreInfo holding its id, name and address. getOutput returns the resulting list.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import wecare.app.datamodel.StoreInfo;

/**
 * 获取门店列表
 */
public class StoreListInvokeItem extends HttpInvokeItem {

	public StoreListInvokeItem() {
		setRelativeUrl("/api/Stores");
		setMethod("GET");
		setNeedToken(false);
	}

	@Override
	protected ArrayList<StoreInfo> deserializeResult(String json) throws Exception {
		// An empty array gives an empty list, not null.
		JSONArray array = new JSONArray(json);
		ArrayList<StoreInfo> list = new ArrayList<StoreInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			StoreInfo store = new StoreInfo();
			// StoreId is required, so one store without it throws and fails the whole list; Name
			// and Address fall back to "".
			store.StoreId = o.getString("StoreId");
			store.Name = o.optString("Name");
			store.Address = o.optString("Address");
			list.add(store);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<StoreInfo> getOutput() {
		return (ArrayList<StoreInfo>) getResultObject();
	}
}
