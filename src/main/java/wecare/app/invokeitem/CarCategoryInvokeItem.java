/*
 * Fetches the vehicle brand list without a token; deserializeResult maps each element of the
 * reply's top-level JSON array to a CarCategoryEntity, and getOutput returns that list.
 */
package wecare.app.invokeitem;

import android.common.http.HttpInvokeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import wecare.app.entity.CarCategoryEntity;

/**
 * 获取汽车品牌列表
 */
public class CarCategoryInvokeItem extends HttpInvokeItem {

	public CarCategoryInvokeItem() {
		setRelativeUrl("/api/Vehicles/Brands");
		setMethod("GET");
		setNeedToken(false);
	}

	@Override
	protected ArrayList<CarCategoryEntity> deserializeResult(String json) throws Exception {
		// The reply must be a JSON array; any other shape throws and the call fails, while a
		// missing field inside an element is read as optString's default.
		JSONArray array = new JSONArray(json);
		ArrayList<CarCategoryEntity> list = new ArrayList<CarCategoryEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			CarCategoryEntity entity = new CarCategoryEntity();
			entity.Code = o.optString("Code");
			entity.Name = o.optString("Name");
			entity.LogoUrl = o.optString("LogoUrl");
			entity.FirstLetter = o.optString("FirstLetter");
			list.add(entity);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<CarCategoryEntity> getOutput() {
		return (ArrayList<CarCategoryEntity>) getResultObject();
	}
}
