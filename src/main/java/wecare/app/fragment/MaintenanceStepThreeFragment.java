/*
 * Shows the last booking step as a summary of the MaintenanceModel held by HomeFragmentActivity:
 * the date, the store, the contact name and phone, and the chosen items. On confirm it checks the
 * phone and writes the edited contact fields back into the model. It then posts the model with the
 * user and vehicle ids. A success code resets the booking tabs, moves the pager and shows a toast,
 * and any other code shows the server's description.
 */
package wecare.app.fragment;

import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.adapter.MaintenanceStepThreeAdapter;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.invokeitem.PostMaintenance;
import wecare.app.utils.AppUtils;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.CheckUtils;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.widget.LoadingView;

public class MaintenanceStepThreeFragment extends MaintenanceBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_maintenance_step_three,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final TextView maintenanceFinalTime = (TextView) view
				.findViewById(R.id.maintenance_final_time);
		final TextView maintenanceFinalStoreName = (TextView) view
				.findViewById(R.id.maintenance_final_store_name);
		final TextView maintenanceFinalStoreAddress = (TextView) view
				.findViewById(R.id.maintenance_final_store_address);
		final EditText maintenanceFinalUserName = (EditText) view
				.findViewById(R.id.maintenance_final_user_name);
		final EditText maintenanceFinalUserPhone = (EditText) view
				.findViewById(R.id.maintenance_final_user_phone);

		final HomeFragmentActivity homeFragmentActivity = (HomeFragmentActivity) this
				.getActivity();
		// The model is read once when the view is created, so the summary shows the state the
		// earlier steps left at that moment.
		final MaintenanceModel maintenanceModel = homeFragmentActivity.maintenanceModel;

		Date date = maintenanceModel.getDateTime();
		// With no chosen date, today's date is shown as year-month-day, and the model itself is
		// left without a date.
		if (date == null) {
			date = new Date();
		}

		maintenanceFinalTime.setText(DateTimeUtility.getDateTimeString(date,
				"yyyy-MM-dd"));
		maintenanceFinalStoreName.setText(maintenanceModel.getStoreName());
		maintenanceFinalStoreAddress
				.setText(maintenanceModel.getStoreAddress());

		// When CheckUtils.checkString rejects the stored name, the field is emptied and shows a
		// hint instead.
		if (!CheckUtils.checkString(maintenanceModel.getUserName())) {
			maintenanceFinalUserName.setText("");
			maintenanceFinalUserName.setHint(getString(R.string.please_input_name));
		} else {
			maintenanceFinalUserName.setText(maintenanceModel.getUserName());
		}
		maintenanceFinalUserPhone.setText(maintenanceModel.getPhoneNumber());

		ListView maintenanceFinalListView = (ListView) view
				.findViewById(R.id.maintenance_final_list_view);
		MaintenanceStepThreeAdapter adapter = new MaintenanceStepThreeAdapter(
				this.getActivity());
		maintenanceFinalListView.setAdapter(adapter);

		adapter.setData(maintenanceModel.getItems());

		// Runs after setData so the height is computed from the chosen items.
		AppUtils.setListViewHeightBasedOnChildren(maintenanceFinalListView);
		
		view.findViewById(R.id.step_three_go_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {
						MobclickAgent.onEvent(getActivity(), getString(R.string.Key_UMEvent_Button14));
						String number = maintenanceFinalUserPhone.getText().toString().trim();
						// Only emptiness and a length of at least 11 characters are checked, not
						// the characters themselves.
						if (TextUtils.isEmpty(number) || number.length() < 11) {
							Toast.makeText(getActivity(),
									getString(R.string.input_phone_number_error), Toast.LENGTH_SHORT)
									.show();
						} else {
							// The trimmed number that passed the check above is passed on.
							updateUserSomeInfo(
									maintenanceFinalUserName.getText().toString(), 
									number
							); 
							doMaintenanceOrder();
						}
					}
				});
	}
	
	/**
	 * A field is copied into the model only when it is non-empty and differs from what is stored.
	 * Emptying the name field therefore leaves the old name in place.
	 */
	private void updateUserSomeInfo(String username, String phoneNum) {
		HomeFragmentActivity homeFragmentActivity = (HomeFragmentActivity) this
				.getActivity();
		final MaintenanceModel maintenanceModel = homeFragmentActivity.maintenanceModel;
		if (!TextUtils.isEmpty(username)) {
			if (!username.equals(maintenanceModel.getUserName())) {
				maintenanceModel.setUserName(username);
			}
		}
		
		if (!TextUtils.isEmpty(phoneNum)) {
			if (!phoneNum.equals(maintenanceModel.getPhoneNumber())) {
				maintenanceModel.setPhoneNumber(phoneNum);
			}
		}
	}

	private void doMaintenanceOrder() {
		// Without a connection, only a toast is shown and nothing is sent.
		if (!CheckNetworkUtil.isConnect(getActivity())) {
			Toast.makeText(
					getActivity(),
					getString(R.string.no_network_link),
					Toast.LENGTH_SHORT).show();
		} else {
			// Both the success and the failure callback dismiss this loader.
			LoadingView.show(parentActivity, parentActivity);
			final HomeFragmentActivity homeFragmentActivity = (HomeFragmentActivity) this
					.getActivity();
			final MaintenanceModel maintenanceModel = homeFragmentActivity.maintenanceModel;
			String userId = DirectoryConfiguration.getUserId(getActivity());
			// The request carries the whole model, including the items that goNext in the first
			// step wrote into it.
			PostMaintenance postMaintenance = new PostMaintenance(userId,
					maintenanceModel.getVehicleId(),
					maintenanceModel);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(
					postMaintenance, 3, true,
					new HttpEngineCallback() {

						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							LoadingView.dismiss();
							PostMaintenance finalItem = (PostMaintenance) item;
							PostMaintenance.Result result = (PostMaintenance.Result) finalItem
									.getResultObject();
							// A null result, or an answer after the fragment has left its activity,
							// dismisses the loader and shows nothing.
							if (result != null && getActivity() != null) {
								// When code is 0 and viewPager exists, the booking tabs return to
								// tab 0, the pager moves to page 2 and a long toast confirms. When
								// viewPager is null, nothing visible happens.
								if (result.code == 0) {
									if (homeFragmentActivity.viewPager != null) {
										homeFragmentActivity.bookFragment
												.getTabHost().setCurrentTab(0);
										homeFragmentActivity.viewPager
												.setCurrentItem(2);
										Toast.makeText(
												parentActivity,
												getString(R.string.book_success_cue_words),
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(parentActivity,
											result.description,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							// On failure, the base class's network alert is shown before the
							// loader is removed.
							showNetInvalidAlert();
							LoadingView.dismiss();
						}
					});
		}
	
	}
	
}
