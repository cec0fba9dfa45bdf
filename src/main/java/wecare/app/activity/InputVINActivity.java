/*
 * When the bar's next button is pressed, reads a VIN from the text field. If it passes the format
 * check, opens SelectCarYearStyleActivity with LAST_ACTIVITY_KEY set to 2 and the VIN under "vin",
 * which makes that screen query by VIN.
 */
package wecare.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.utils.AppConstants;

/**
 * 输入车架号(VIN)，按车架号查询年款。
 */
public class InputVINActivity extends BaseActivity {
	private EditText vinEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForNextButton(true);
		setActionbarTitle(getString(R.string.input_vin_title));
		setContentView(R.layout.layout_input_vin_activity);
		WeCareApplication.activities.add(this);
		vinEt = (EditText) findViewById(R.id.input_vin_et);
	}

	@Override
	protected void responseToNextStepButton() {
		// Trimming and upper-casing come before the check, so seventeen lower-case letters and
		// digits with spaces around them still pass and are sent in upper case.
		String vin = vinEt.getText().toString().trim().toUpperCase();
		// 车架号为17位字母或数字
		if (!vin.matches("[A-Z0-9]{17}")) {
			Toast.makeText(this, R.string.input_vin_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, SelectCarYearStyleActivity.class);
		intent.putExtra(AppConstants.LAST_ACTIVITY_KEY, 2);
		intent.putExtra("vin", vin);
		startActivity(intent);
	}
}
