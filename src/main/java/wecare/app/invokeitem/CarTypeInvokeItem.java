/*
 * Fetches, without a token, the manufacturers of one brand with the vehicles under each.
 * deserializeResult builds one ManufactureVehicleModel per manufacturer and fills its Children in
 * reply order, each child being either a series that holds its models or a single model. toModel
 * reads the model fields in both cases.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;

/**
 * 获取品牌下的厂商、车型和车系
 */
public class CarTypeInvokeItem extends HttpInvokeItem {

	public CarTypeInvokeItem(String brandCode) {
		String baseUrl = "/api/Vehicles/Brands/{0}/Manufacturers";
		setRelativeUrl(UrlUtility.format(baseUrl, brandCode));
		setMethod("GET");
		setNeedToken(false);
	}

	@Override
	protected ArrayList<ManufactureVehicleModel> deserializeResult(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		ArrayList<ManufactureVehicleModel> list = new ArrayList<ManufactureVehicleModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			ManufactureVehicleModel group = new ManufactureVehicleModel();
			group.ManufacturerName = o.optString("ManufacturerName");
			// getJSONArray throws when Children is missing, which fails the whole parse rather
			// than skipping that manufacturer.
			JSONArray children = o.getJSONArray("Children");
			for (int j = 0; j < children.length(); j++) {
				JSONObject child = children.getJSONObject(j);
				// a child with a model list is a series, any other is a single model
				JSONArray models = child.optJSONArray("ModelList");
				// For example, a child whose ModelList holds two entries becomes one series with
				// two models, while a child without that key is added directly as a model.
				if (models != null) {
					SerieVehicleModels serie = new SerieVehicleModels();
					serie.SerieName = child.optString("SerieName");
					for (int k = 0; k < models.length(); k++) {
						serie.ModelList.add(toModel(models.getJSONObject(k)));
					}
					group.Children.add(serie);
				} else {
					group.Children.add(toModel(child));
				}
			}
			list.add(group);
		}
		return list;
	}

	private static ManufacturerModel toModel(JSONObject o) {
		ManufacturerModel model = new ManufacturerModel();
		model.ManufacturerCode = o.optString("ManufacturerCode");
		model.ModelName = o.optString("ModelName");
		return model;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<ManufactureVehicleModel> getOutput() {
		return (ArrayList<ManufactureVehicleModel>) getResultObject();
	}
}
