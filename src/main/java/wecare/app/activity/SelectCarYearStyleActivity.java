/*
 * Queries the server for year styles and lists them by Name. Tapping one opens AddVehicleActivity
 * with that YearStyleEntity under its YEAR_STYLE_KEY. The starting intent decides the query: a
 * LAST_ACTIVITY_KEY of 2 sends the "vin" extra, and any other value sends the manufacturer code
 * and model name extras. A missing key defaults to 1 and so takes the second branch. The list
 * loads once in onCreate, and the empty view stands in while there are no rows.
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
import wecare.app.entity.YearStyleEntity;
import wecare.app.invokeitem.YearStyleInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

/**
 * 选择年款：LAST_ACTIVITY_KEY 为 1 时按厂商代码和车型名查询，为 2 时按车架号查询。
 */
public class SelectCarYearStyleActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setActionbarTitle(getString(R.string.select_year_style_title));
		setContentView(R.layout.layout_select_car_year_style_activity);
		WeCareApplication.activities.add(this);
		listView = (ListView) findViewById(R.id.year_style_list_view);
		listView.setEmptyView(findViewById(R.id.year_style_empty_view));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The style travels as a serializable extra, which AddVehicleActivity reads back
				// with getSerializableExtra under the same key.
				Intent intent = new Intent(SelectCarYearStyleActivity.this, AddVehicleActivity.class);
				intent.putExtra(AddVehicleActivity.YEAR_STYLE_KEY, (YearStyleEntity) parent.getItemAtPosition(position));
				// This screen is not finished, so going back from AddVehicleActivity returns to
				// the list.
				startActivity(intent);
			}
		});
		loadData();
	}

	private void loadData() {
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = getIntent();
		// Example: InputVINActivity passes 2 and gets the VIN branch, while a caller that sets
		// only MANUFACTURE_CODE and MODEL_NAME falls to the default of 1.
		YearStyleInvokeItem item = intent.getIntExtra(AppConstants.LAST_ACTIVITY_KEY, 1) == 2
				? new YearStyleInvokeItem(intent.getStringExtra("vin"))
				: new YearStyleInvokeItem(intent.getStringExtra(AppConstants.MANUFACTURE_CODE),
						intent.getStringExtra(AppConstants.MODEL_NAME));
		LoadingView.show(this, this);
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				ArrayList<YearStyleEntity> list = ((YearStyleInvokeItem) item).getOutput();
				// A null output becomes an empty list, so the empty view shows instead of stale
				// rows.
				if (list == null) {
					list = new ArrayList<YearStyleEntity>();
				}
				listView.setAdapter(new ArrayAdapter<YearStyleEntity>(SelectCarYearStyleActivity.this,
						android.R.layout.simple_list_item_1, list) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView view = (TextView) super.getView(position, convertView, parent);
						view.setText(getItem(position).Name);
						return view;
					}
				});
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				LoadingView.dismiss();
				// A failed call reuses the no-network message and leaves the list as it was.
				Toast.makeText(SelectCarYearStyleActivity.this, getString(R.string.no_network_link),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
