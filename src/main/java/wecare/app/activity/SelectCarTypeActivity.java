/*
 * Loads the car types of one brand, whose code arrives as CAR_BRAND_CODE from
 * SelectCarCategoryActivity, and shows them in an expandable list with every group open. The
 * request result decides between the list and the no-data view, and the adapter exists only after
 * a successful non-empty result. A tapped child that is a ManufacturerModel goes straight to
 * SelectCarYearStyleActivity, while a SerieVehicleModels goes to SelectCarSeriaActivity so a model
 * can be picked first.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.ExpandableListviewAdapter;
import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;
import wecare.app.invokeitem.CarTypeInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;

public class SelectCarTypeActivity extends BaseActivity {
	private List<ManufactureVehicleModel> list = new ArrayList<ManufactureVehicleModel>();
	private ExpandableListView qqListView;
	private ExpandableListviewAdapter adapter;
	private LinearLayout nodataViewParent;
	private ImageView nodataImage;
	private TextView nodataTextView;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.select_car_type_string));
		this.setContentView(R.layout.selct_car_type_actvity);
		init();
		setData();
	}

	private void init() {
		WeCareApplication.activities.add(this);
		// The code is null when the extra is missing and is passed as is to CarTypeInvokeItem.
		code = getIntent().getStringExtra(AppConstants.CAR_BRAND_CODE);
		qqListView = (ExpandableListView) findViewById(R.id.home_expandableListView);
		nodataViewParent = (LinearLayout) findViewById(R.id.no_data_view);
		nodataImage = (ImageView) findViewById(android.R.id.icon);
		nodataTextView = (TextView) findViewById(android.R.id.text1);
		// Both views start hidden until setData or its callbacks pick one.
		nodataViewParent.setVisibility(View.INVISIBLE);
		qqListView.setVisibility(View.INVISIBLE);
		qqListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// adapter is only set in the success callback, which also makes the list visible,
				// so children can be tapped only once it exists.
				Object object=adapter.getChild(groupPosition, childPosition);
				if(object instanceof ManufacturerModel){
					ManufacturerModel model=(ManufacturerModel)object;
					Intent intent=new Intent(SelectCarTypeActivity.this,SelectCarYearStyleActivity.class);
					intent.putExtra(AppConstants.LAST_ACTIVITY_KEY, 1);
					intent.putExtra(AppConstants.MANUFACTURE_CODE, model.getManufacturerCode());
					intent.putExtra(AppConstants.MODEL_NAME, model.getModelName());
					startActivity(intent);
				}else if(object instanceof SerieVehicleModels){
					SerieVehicleModels series=(SerieVehicleModels)object;
					Intent intent=new Intent(SelectCarTypeActivity.this,SelectCarSeriaActivity.class);
					intent.putExtra("serievehiclemodels", series);
					startActivity(intent);
				}
				// The click is consumed for every child, including one of neither type, which
				// opens nothing.
				return true;
			}
		});
	}

	private void setData() {
		// Without a connection no request is made and the no-data view is shown at once.
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			qqListView.setVisibility(View.INVISIBLE);
			nodataViewParent.setVisibility(View.VISIBLE);
		} else {
			CarTypeInvokeItem carTypeInvokeItem = new CarTypeInvokeItem(code);
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(carTypeInvokeItem, 4, true,
					new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem output, boolean fromCache) {
							LoadingView.dismiss();
							// The field is replaced with the response list, which may be null or
							// empty.
							list = ((CarTypeInvokeItem) output).getOutput();
							if (null != list && list.size()>0) {
								qqListView.setVisibility(View.VISIBLE);
				                nodataViewParent.setVisibility(View.INVISIBLE);
				                adapter=new ExpandableListviewAdapter(SelectCarTypeActivity.this, qqListView,list);
				                qqListView.setAdapter(adapter);
				                // Every group is expanded and given status 1; with three groups,
				                // indices 0, 1 and 2 are handled.
				                for (int i = 0; i < list.size(); i++) {
				                	qqListView.expandGroup(i);
				                	adapter.setGroupClickStatus(i, 1);
								}
							}else{
								qqListView.setVisibility(View.INVISIBLE);
				                nodataViewParent.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem output, boolean fromCache) {
							// A failure reported from cache shows the loading view, the only place
							// it is shown here; a failure from the server hides the list, shows
							// the no-data view and dismisses the loading view.
							if (fromCache) {
								// 显示进度条
								LoadingView.show(SelectCarTypeActivity.this, SelectCarTypeActivity.this);
							} else {
								qqListView.setVisibility(View.INVISIBLE);
								nodataViewParent.setVisibility(View.VISIBLE);
								LoadingView.dismiss();
							}
						}
					});
		}
	}
}
