/*
 * Sets up the detail screen's bar and registers the screen in WeCareApplication.activities.
 * getVehicleInfo and getTips return the parcelable extras "VehicleInfo" and "Tips" from the
 * starting intent, or null when they were not passed.
 */
package wecare.app.activity;

import android.os.Bundle;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.Tip;
import wecare.app.entity.VehicleInfoEntity;

/**
 * 车辆详情，承载 CarPartsInfoFragment。
 */
public class CarDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(getString(R.string.car_detail_title));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_car_detail_activity);
		WeCareApplication.activities.add(this);
	}

	public VehicleInfoEntity getVehicleInfo() {
		return getIntent().getParcelableExtra("VehicleInfo");
	}

	public ArrayList<Tip> getTips() {
		return getIntent().getParcelableArrayListExtra("Tips");
	}
}
