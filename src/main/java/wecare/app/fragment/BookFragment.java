/*
 * Hosts the three booking steps as tabs of a FragmentTabHost in the child fragment manager. When
 * step one's view is created, a lifecycle callback keeps a reference to it and passes it the
 * vehicle the home page has already loaded. Step two moves on by calling switchTab. A
 * reset-mileage activity result that arrives here is handed on to step one.
 */
package wecare.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wecare.app.R;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.utils.AppConstants;

/**
 * 预约保养：三步放在 FragmentTabHost 里，由各步的下一步按钮切换。
 */
public class BookFragment extends MaintenanceBaseFragment {
	public MaintenanceStepOneFragment stepOneFragment;
	private FragmentTabHost tabHost;

	public interface OnNextButtonClickListener {
		void onNextButtonClicked();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一步创建视图后，把首页已加载的车辆交给它
		getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				if (f instanceof MaintenanceStepOneFragment) {
					stepOneFragment = (MaintenanceStepOneFragment) f;
					// The home page may not have loaded a vehicle yet, in which case step one is
					// left as it is.
					VehicleInfoEntity entity = parentActivity.homeFragment.getEntity();
					if (entity != null) {
						stepOneFragment.updateView(entity);
					}
				}
			}
		}, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_book_fragment, container, false);
		tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.book_real_content);
		String[] steps = getResources().getStringArray(R.array.book_steps);
		Class<?>[] classes = { MaintenanceStepOneFragment.class, MaintenanceStepTwoFragment.class,
				MaintenanceStepThreeFragment.class };
		for (int i = 0; i < classes.length; i++) {
			// Each tab's tag is its index as text, "0" to "2", and its label comes from the same
			// position of book_steps, so that array needs at least three entries.
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(steps[i]), classes[i], null);
		}
		// 只能通过各步的下一步按钮前进
		view.findViewById(android.R.id.tabs).setEnabled(false);
		return view;
	}

	public void switchTab(int index) {
		tabHost.setCurrentTab(index);
	}

	public FragmentTabHost getTabHost() {
		return tabHost;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the reset-mileage result is forwarded, and only once the lifecycle callback has
		// captured step one.
		if (requestCode == AppConstants.REQUEST_CODE_RESET_MILEAGE && stepOneFragment != null) {
			stepOneFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
