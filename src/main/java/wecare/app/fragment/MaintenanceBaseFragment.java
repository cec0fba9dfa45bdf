/*
 * Base class for the home activity's pages: it keeps the host activity once attached and gives the
 * pages a short no-network toast.
 */
package wecare.app.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import wecare.app.R;
import wecare.app.activity.HomeFragmentActivity;

/**
 * HomeFragmentActivity 中各页的基类。
 */
public class MaintenanceBaseFragment extends Fragment {
	protected HomeFragmentActivity parentActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to any other activity type throws ClassCastException here.
		parentActivity = (HomeFragmentActivity) context;
	}

	public void showNetInvalidAlert() {
		if (parentActivity != null) {
			Toast.makeText(parentActivity, R.string.net_invalid_alert, Toast.LENGTH_SHORT).show();
		}
	}
}
