/*
 * Lets the user pick a car brand from an indexed list loaded from the server. init wires the
 * pinned-header list, the side index and the adapter, with all content views hidden; initData then
 * either shows the no-data view when there is no network or starts an asynchronous
 * CarCategoryInvokeItem request whose callbacks switch between the list and the no-data view.
 * Tapping an index letter scrolls to its section, tapping a brand opens SelectCarTypeActivity with
 * the brand code, and the next-step button opens InputVINActivity.
 */
package wecare.app.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.adapter.ExternalUserAdapter;
import wecare.app.entity.CarCategoryEntity;
import wecare.app.invokeitem.CarCategoryInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.view.BladeView;
import wecare.app.view.PinnedHeaderPullToRefreshListView;
import wecare.app.view.PullToRefreshBase;
import wecare.app.widget.LoadingView;

/**
 * 选择品牌
 */
public class SelectCarCategoryActivity extends BaseActivity {
	private PinnedHeaderPullToRefreshListView pinnedHeaderPullToRefreshListView;
	private ExternalUserAdapter externalUserAdapter;
	private ImageView nodataImage;
	private TextView nodataTextView;
	private LinearLayout nodataViewParent;
	private BladeView bladeView;
	/** 品牌数据 */
	private ArrayList<CarCategoryEntity> brands = new ArrayList<CarCategoryEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVisibilityForHomeButton(false);
		setVisibilityForRightButton(false);
		setVisibilityForNextButton(true);
		setActionbarTitle(getString(R.string.select_car_category));
		setActionbarRightTv(getString(R.string.vin_acess));
		MobclickAgent.onEvent(this, getString(R.string.Key_UMEvent_page18));
		this.setContentView(R.layout.select_car_category);
		// init must run first, because the request callbacks use the adapter and views it creates.
		init();
		initData();
	}

	private void initData() {
		if (!CheckNetworkUtil.isConnect(this)) {
			Toast.makeText(this, getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
			bladeView.setVisibility(View.INVISIBLE);
			pinnedHeaderPullToRefreshListView.setVisibility(View.INVISIBLE);
			nodataViewParent.setVisibility(View.VISIBLE);
		} else {
			CarCategoryInvokeItem carCategoryInvokeItem = new CarCategoryInvokeItem();
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(carCategoryInvokeItem, 4, true,
					new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem output, boolean fromCache) {
							LoadingView.dismiss();
							// Clearing empties the list the adapter was given in init before the
							// field is pointed at the response list, which may be null.
							brands.clear();
							brands = ((CarCategoryInvokeItem) output).getOutput();
							if (null != brands && brands.size() > 0) {
								bladeView.setVisibility(View.VISIBLE);
								pinnedHeaderPullToRefreshListView.setVisibility(View.VISIBLE);
								nodataViewParent.setVisibility(View.INVISIBLE);
								// The adapter is handed the new list here, since it still holds
								// the old one that was just cleared.
								externalUserAdapter.setData(brands);
								externalUserAdapter.notifyDataSetChanged();
							} else {
								bladeView.setVisibility(View.INVISIBLE);
								pinnedHeaderPullToRefreshListView.setVisibility(View.INVISIBLE);
								nodataViewParent.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem output, boolean fromCache) {
							// This is the only place in this activity that shows the loading view;
							// the success path and a failure not from cache both dismiss it.
							if (fromCache) {
								// 显示进度条
								LoadingView.show(SelectCarCategoryActivity.this, SelectCarCategoryActivity.this);
							} else { // 如果是从后台返回的失败，那么就将进度条取消
								LoadingView.dismiss();
								bladeView.setVisibility(View.INVISIBLE);
								pinnedHeaderPullToRefreshListView.setVisibility(View.INVISIBLE);
								nodataViewParent.setVisibility(View.VISIBLE);
							}
						}
					});
		}
	}

	private void init() {
		WeCareApplication.activities.add(this);
		pinnedHeaderPullToRefreshListView = (PinnedHeaderPullToRefreshListView) findViewById(R.id.external_user_list_view);
		bladeView = (BladeView) findViewById(R.id.external_user_index_view);
		// Pull-to-refresh is switched off, so the view serves only as a list with pinned headers.
		pinnedHeaderPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		PinnedHeaderPullToRefreshListView.MyPinnedHeaderListView actualListView = (PinnedHeaderPullToRefreshListView.MyPinnedHeaderListView) pinnedHeaderPullToRefreshListView
				.getRefreshableView();

		nodataViewParent = (LinearLayout) findViewById(R.id.no_data_view);
		nodataImage = (ImageView) findViewById(android.R.id.icon);
		nodataTextView = (TextView) findViewById(android.R.id.text1);
		// Nothing is visible until initData or its callbacks choose between the list and the
		// no-data view.
		nodataViewParent.setVisibility(View.INVISIBLE);
		bladeView.setVisibility(View.INVISIBLE);
		pinnedHeaderPullToRefreshListView.setVisibility(View.INVISIBLE);
		externalUserAdapter = new ExternalUserAdapter(this);
		actualListView.setAdapter(externalUserAdapter);
		externalUserAdapter.setData(brands);
		bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (externalUserAdapter != null) {
					// Negative results are ignored, so the list stays where it is.
					int position = externalUserAdapter.getSelection(s);
					if (position >= 0) {
						pinnedHeaderPullToRefreshListView.setSelection(position);
					}
				}
			}
		});
		// 添加触摸监听
		actualListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes only a second finger going down; getActionMasked strips
				// the pointer index so every such event matches, and all other events reach the
				// list.
				return MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked();// 屏蔽多指按下事件
			}
		});
		pinnedHeaderPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Click positions are shifted down by one before mapping, so position 3 is looked
				 // up as adapter position 2 and split into a section and an index inside that
				 // section.
				 int section = externalUserAdapter.getSectionForPosition(position - 1);  
		            int positionInSection = externalUserAdapter.getPositionInSectionForPosition(position -1);  
		            // An in-section index of -1 opens nothing.
		            if(-1 !=positionInSection){
		            	CarCategoryEntity brand = externalUserAdapter.getBrandForPosition(section, positionInSection);
			            Intent intent=new Intent(SelectCarCategoryActivity.this, SelectCarTypeActivity.class);
			            intent.putExtra(AppConstants.CAR_BRAND_CODE,brand.getCode());
			            startActivity(intent);
		            }
			}
		});
	}

	@Override
	protected void responseToNextStepButton() {
		super.responseToNextStepButton();
		Intent intent = new Intent(this, InputVINActivity.class);
		startActivity(intent);
	}
}
