/*
 * Lets the user pick a booking date and a shop, storing both in the maintenanceModel held by the
 * host activity, so the choices outlive this tab's view. Each pick starts an activity for a
 * result. onActivityResult writes the returned value into the model, and showModel redraws the
 * three labels from it. The next button moves to step three only when both a date and a shop are
 * set.
 */
package wecare.app.fragment;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import wecare.app.R;
import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.DateTimePickerActivity;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.datamodel.StoreInfo;
import wecare.app.utils.AppConstants;

/**
 * 预约第二步：选择保养时间和门店，存入 maintenanceModel。
 */
public class MaintenanceStepTwoFragment extends MaintenanceBaseFragment implements View.OnClickListener {
	private TextView timeTv, shopTv, addressTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_maintenance_step_two_fragment, container, false);
		timeTv = (TextView) view.findViewById(R.id.step_two_time);
		shopTv = (TextView) view.findViewById(R.id.step_two_shop);
		addressTv = (TextView) view.findViewById(R.id.step_two_shop_address);
		view.findViewById(R.id.step_two_time_container).setOnClickListener(this);
		view.findViewById(R.id.step_two_shop_container).setOnClickListener(this);
		view.findViewById(R.id.step_two_go_next).setOnClickListener(this);
		showModel();
		return view;
	}

	private void showModel() {
		MaintenanceModel model = parentActivity.maintenanceModel;
		// A null date leaves the time label as the layout set it, while the shop name and address
		// are always copied.
		if (model.getDateTime() != null) {
			timeTv.setText(DateTimeUtility.getDateTimeString(model.getDateTime(), "yyyy-MM-dd"));
		}
		shopTv.setText(model.getStoreName());
		addressTv.setText(model.getStoreAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step_two_time_container:
			Intent intent = new Intent(getActivity(), DateTimePickerActivity.class);
			intent.putExtra(AppConstants.SETTIME_SIGN_KEY, AppConstants.MAINTENANCESTEP_SETTIME_SIGN);
			startActivityForResult(intent, AppConstants.REQUEST_CODE_PICK_TIME);
			break;
		case R.id.step_two_shop_container:
			startActivityForResult(new Intent(getActivity(), ChooseShopActivity.class),
					AppConstants.REQUEST_CODE_CHOOSE_SHOP);
			break;
		// Only the three views registered in onCreateView reach this switch, so the default case
		// is the next button.
		default:
			MaintenanceModel model = parentActivity.maintenanceModel;
			// The date is checked before the shop, so with neither chosen only the missing-date
			// toast shows.
			if (model.getDateTime() == null) {
				Toast.makeText(getActivity(), R.string.step_two_no_time, Toast.LENGTH_SHORT).show();
			} else if (model.getStoreId() == null) {
				Toast.makeText(getActivity(), R.string.step_two_no_shop, Toast.LENGTH_SHORT).show();
			} else {
				// Index 2 is the third tab BookFragment added, MaintenanceStepThreeFragment.
				parentActivity.bookFragment.switchTab(2);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no intent, leaves the model unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		MaintenanceModel model = parentActivity.maintenanceModel;
		if (requestCode == AppConstants.REQUEST_CODE_PICK_TIME) {
			// "Day" 形如 2015-3-7
			model.setDateTime(DateTimeUtility.covertStringToDate(data.getStringExtra("Day"), "yyyy-MM-dd"));
		} else if (requestCode == AppConstants.REQUEST_CODE_CHOOSE_SHOP) {
			StoreInfo store = data.getParcelableExtra(AppConstants.RESULT_CHOOSE_KEY);
			model.setStoreId(store.getStoreId());
			model.setStoreName(store.getName());
			model.setStoreAddress(store.getAddress());
		}
		// Redraws after either result so the labels match the model.
		showModel();
	}
}
