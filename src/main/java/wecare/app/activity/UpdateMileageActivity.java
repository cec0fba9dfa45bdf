/*
 * Lets the user enter a new mileage and sends it with the "UserInfo" and "VehicleInfo" string
 * extras from the starting intent. The bar's next button, relabelled with the save text, drives
 * the whole flow through responseToNextStepButton: format check, network check, then the async
 * call. Only a non-null VehicleInfo from the server counts as success. In that case the typed
 * mileage and the returned info go back to the caller and the screen closes; otherwise it stays
 * open and shows a message.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.VehicleInfo;
import wecare.app.invokeitem.UpdateMileageInvokeItem;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

/**
 * 修改里程：成功后以 RESULT_OK 返回 "NewMileage" 和 "NewInfo"。
 */
public class UpdateMileageActivity extends BaseActivity {
	private EditText mileageEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForNextButton(true);
		setActionbarTitle(getString(R.string.update_mileage_title));
		setActionbarRightTv(getString(R.string.update_mileage_save));
		setContentView(R.layout.layout_update_mileage_activity);
		WeCareApplication.activities.add(this);
		mileageEt = (EditText) findViewById(R.id.update_mileage_et);
	}

	@Override
	protected void responseToNextStepButton() {
		final String mileage = mileageEt.getText().toString().trim();
		// Accepts digits with an optional fraction: "12000" and "12000.5" pass, while "12000.",
		// ".5", "-3" and "1,200" fail.
		if (!mileage.matches("\\d+(\\.\\d+)?")) {
			Toast.makeText(this, R.string.update_mileage_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			return;
		}
		// Both ids are taken from the starting intent as strings and passed on without checks
		// here.
		UpdateMileageInvokeItem item = new UpdateMileageInvokeItem(getIntent().getStringExtra("UserInfo"),
				getIntent().getStringExtra("VehicleInfo"), mileage);
		LoadingView.show(this, this);
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				VehicleInfo info = ((UpdateMileageInvokeItem) item).getOutput();
				if (info == null) {
					Toast.makeText(UpdateMileageActivity.this, R.string.update_mileage_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				// The mileage returned is the text the user typed and passed through the check,
				// not a value read from the server's reply.
				data.putExtra("NewMileage", mileage);
				data.putExtra("NewInfo", info);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				// The screen stays open with the typed value, so saving can be tried again.
				Toast.makeText(UpdateMileageActivity.this, R.string.update_mileage_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
