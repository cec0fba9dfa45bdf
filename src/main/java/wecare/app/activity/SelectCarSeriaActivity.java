/*
 * Lists the models of one car series passed in as the serializable extra "serievehiclemodels",
 * which SelectCarTypeActivity supplies. init reads the series and either binds it to the
 * expandable list with the first group open or shows the no-data view; setListener then makes
 * model taps open SelectCarYearStyleActivity and keeps groups from staying collapsed.
 */
package wecare.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.CarSeriaExpandableListviewAdapter;
import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.ManufacturerModel;
import wecare.app.entity.SerieVehicleModels;
import wecare.app.utils.AppConstants;

public class SelectCarSeriaActivity extends BaseActivity {
	private List<ManufactureVehicleModel> list=new ArrayList<ManufactureVehicleModel>();
	private ExpandableListView qqListView;
	private LinearLayout nodataViewParent;
	private ImageView nodataImage;
	private TextView nodataTextView;
	private SerieVehicleModels model; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(true);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(false);
		setActionbarTitle(getString(R.string.select_car_type_string));
		this.setContentView(R.layout.selct_car_type_actvity);
		init();
		// setListener relies on qqListView and model, so it runs after init; with no model the
		// listeners are attached to a hidden list.
		setListener();
	}

	private void setListener() {
		qqListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The model is taken from the series' model list by childPosition alone, whichever
				// group was tapped.
				ManufacturerModel manufacturerModel = model.getModelList().get(childPosition);
				Intent intent=new Intent(SelectCarSeriaActivity.this,SelectCarYearStyleActivity.class);
				// The value 1 goes under LAST_ACTIVITY_KEY, the same value SelectCarTypeActivity
				// sends.
				intent.putExtra(AppConstants.LAST_ACTIVITY_KEY, 1);
				intent.putExtra(AppConstants.MANUFACTURE_CODE, manufacturerModel.getManufacturerCode());
				intent.putExtra(AppConstants.MODEL_NAME, manufacturerModel.getModelName());
				startActivity(intent);
				return true;
			}
		});

		qqListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {  
		    @Override  
		    public void onGroupCollapse(int groupPosition) {  
		        // This fires after a collapse, so the group is expanded again at once and the user
		        // cannot keep it closed.
		        if(!qqListView.isGroupExpanded(groupPosition)){  
		        	qqListView.expandGroup(groupPosition);  
		        }  
		    }  
		});  
	}

	private void init() {
		WeCareApplication.activities.add(this);
		qqListView =  (ExpandableListView) findViewById(R.id.home_expandableListView);
		nodataViewParent = (LinearLayout) findViewById(R.id.no_data_view);
		nodataImage = (ImageView) findViewById(android.R.id.icon);
		nodataTextView = (TextView) findViewById(android.R.id.text1);
		model = (SerieVehicleModels) getIntent().getSerializableExtra("serievehiclemodels");
		// A null series or an empty model list shows the no-data view instead of the list.
		if (null != model&&model.getModelList().size()>0) {
			nodataViewParent.setVisibility(View.INVISIBLE);
			qqListView.setVisibility(View.VISIBLE);
			CarSeriaExpandableListviewAdapter adapter=new CarSeriaExpandableListviewAdapter(this, qqListView,model);
	    	qqListView.setAdapter(adapter);
	    	// Only group 0 is opened, and the adapter is given status 1 for it, as
	    	// SelectCarTypeActivity does for each group it opens.
	    	qqListView.expandGroup(0);
	    	adapter.setGroupClickStatus(0, 1);
		}else{
			nodataViewParent.setVisibility(View.VISIBLE);
			qqListView.setVisibility(View.INVISIBLE);
		}
	}
}
