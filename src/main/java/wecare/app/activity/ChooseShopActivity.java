/*
 * Loads the store list from the server once in onCreate and shows each store's name and address in
 * a two-line list. Tapping a row returns that StoreInfo to the caller under
 * AppConstants.RESULT_CHOOSE_KEY and closes the screen. The layout's empty view shows until rows
 * arrive, and stays when the list is empty. Without a network the screen shows a message and the
 * list stays empty; nothing here retries the load.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.StoreInfo;
import wecare.app.invokeitem.StoreListInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

/**
 * 选择门店：点击一项后以 "StoreInfo" 返回 RESULT_OK。
 */
public class ChooseShopActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(getString(R.string.choose_shop_title));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_choose_shop_activity);
		WeCareApplication.activities.add(this);
		listView = (ListView) findViewById(R.id.shop_list_view);
		listView.setEmptyView(findViewById(R.id.shop_empty_view));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are the StoreInfo objects themselves, so the tapped position
				// gives the store directly.
				StoreInfo store = (StoreInfo) parent.getItemAtPosition(position);
				setResult(RESULT_OK, new Intent().putExtra(AppConstants.RESULT_CHOOSE_KEY, store));
				finish();
			}
		});
		loadShops();
	}

	private void loadShops() {
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			return;
		}
		LoadingView.show(this, this);
		// Called with the same 3 and true as the other screens; both callbacks dismiss the loading
		// view shown just above.
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(new StoreListInvokeItem(), 3, true,
				new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						LoadingView.dismiss();
						ArrayList<StoreInfo> stores = ((StoreListInvokeItem) item).getOutput();
						// A null output is treated as an empty list, so an adapter is still set
						// and the empty view shows.
						if (stores == null) {
							stores = new ArrayList<StoreInfo>();
						}
						// Uses the platform two-line row with text1 as ArrayAdapter's text field,
						// which it fills from toString. getView then overwrites text1 with the
						// name and fills text2 with the address.
						listView.setAdapter(new ArrayAdapter<StoreInfo>(ChooseShopActivity.this,
								android.R.layout.simple_list_item_2, android.R.id.text1, stores) {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								View view = super.getView(position, convertView, parent);
								StoreInfo store = getItem(position);
								((TextView) view.findViewById(android.R.id.text1)).setText(store.getName());
								((TextView) view.findViewById(android.R.id.text2)).setText(store.getAddress());
								return view;
							}
						});
					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						LoadingView.dismiss();
						// A failed call reuses the no-network message and leaves the list as it
						// was.
						Toast.makeText(ChooseShopActivity.this, getString(R.string.no_network_link),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
