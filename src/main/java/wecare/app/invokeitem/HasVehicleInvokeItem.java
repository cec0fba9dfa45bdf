/*
 * Builds an authenticated GET asking whether a user has a vehicle, and turns the reply's Code into
 * a Result that getOutput returns once HttpInvokeItem has run the request.
 */
package wecare.app.invokeitem;

import android.common.UrlUtility;
import android.common.http.HttpInvokeItem;

import org.json.JSONObject;

/**
 * 判断用户是否已添加车辆
 */
public class HasVehicleInvokeItem extends HttpInvokeItem {

	public HasVehicleInvokeItem(String userId) {
		setRelativeUrl(UrlUtility.format("/api/User/{0}/HasVehicle", userId));
		setMethod("GET");
		setNeedToken(true);
	}

	@Override
	protected Result deserializeResult(String json) throws Exception {
		Result result = new Result();
		// A reply without a numeric Code gives -1, so it is never read as 0.
		result.code = new JSONObject(json).optInt("Code", -1);
		return result;
	}

	public Result getOutput() {
		return (Result) getResultObject();
	}

	public class Result {
		// 0 when the user has a vehicle
		public int code;
	}
}
