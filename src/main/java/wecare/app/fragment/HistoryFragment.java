/*
 * Shows the user's maintenance history as a list and reloads it from the server whenever the page
 * becomes visible. Loading starts from onCreateView or from setUserVisibleHint, whichever comes
 * once the view exists and the page is visible. The callback then installs a new adapter whose
 * rows show the date, the shop and a colored status, and a tap opens the detail screen for that
 * record.
 */
package wecare.app.fragment;

import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.HistoryDetailActivity;
import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.MaintenanceStatus;
import wecare.app.invokeitem.MaintenanceHistoryInvokeItem;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;

/**
 * 保养历史：每次翻到本页时重新加载，新的预约随即出现。
 */
public class HistoryFragment extends MaintenanceBaseFragment {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_history_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.history_list_view);
		listView.setEmptyView(view.findViewById(R.id.history_empty_view));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
				// The record goes to the detail screen under the key "MaintenanceDetail".
				intent.putExtra("MaintenanceDetail", (MaintenanceDetail) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		// setUserVisibleHint may arrive before the view exists and skip loading, so a page that is
		// already visible loads here.
		if (getUserVisibleHint()) {
			loadData();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The listView check stops a load before onCreateView has found the list, since the
		// callback writes into it.
		if (isVisibleToUser && listView != null) {
			loadData();
		}
	}

	private void loadData() {
		// Without a connection nothing is requested and the current list stays as it is.
		if (!CheckNetworkUtil.isConnect(parentActivity)) {
			showNetInvalidAlert();
			return;
		}
		MaintenanceHistoryInvokeItem item = new MaintenanceHistoryInvokeItem(DirectoryConfiguration.getUserId(parentActivity));
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				ArrayList<MaintenanceDetail> list = ((MaintenanceHistoryInvokeItem) item).getOutput();
				// A null result, or no parentActivity to build the adapter with, leaves the list
				// untouched.
				if (list == null || parentActivity == null) {
					return;
				}
				listView.setAdapter(new ArrayAdapter<MaintenanceDetail>(parentActivity, R.layout.layout_history_item,
						R.id.history_item_date, list) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// super.getView first fills history_item_date with the item's text; the
						// lines below then overwrite it with the formatted date.
						View view = super.getView(position, convertView, parent);
						MaintenanceDetail detail = getItem(position);
						((TextView) view.findViewById(R.id.history_item_date)).setText(
								DateTimeUtility.getDateTimeString(detail.getDateTime(), "yyyy-MM-dd"));
						((TextView) view.findViewById(R.id.history_item_shop)).setText(
								detail.isEditByHand() ? getString(R.string.history_by_hand) : detail.getStoreName());
						// Any status other than canceled or finished falls to the third label and
						// color.
						TextView statusTv = (TextView) view.findViewById(R.id.history_item_status);
						if (detail.getStatus() == MaintenanceStatus.CANCELED) {
							statusTv.setText(R.string.history_status_yqx);
							statusTv.setTextColor(getResources().getColor(R.color.history_status_yqx));
						} else if (detail.getStatus() == MaintenanceStatus.FINISHED) {
							statusTv.setText(R.string.history_status_ywc);
							statusTv.setTextColor(getResources().getColor(R.color.history_status_ywc));
						} else {
							statusTv.setText(R.string.history_status_wwc);
							statusTv.setTextColor(getResources().getColor(R.color.history_status_wwc));
						}
						return view;
					}
				});
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				showNetInvalidAlert();
			}
		});
	}
}
