/*
 * Shows the first booking step: the car's mileage and two grids of maintenance items, one for
 * items that are due and one for items that are not, from which the user picks. updateView takes a
 * VehicleInfoEntity, keeps it, fills the headings and mileage, and builds or refreshes two
 * adapters that share one map of chosen items keyed by maintenance code. The select-all control
 * fills and clears that map, and goNext copies its values into the activity's MaintenanceModel
 * before moving the booking tabs on. Tapping the mileage opens an editor, and its result updates
 * the label and the entity.
 */
package wecare.app.fragment;

import android.app.Activity;
import android.common.DensityUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wecare.app.R;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.UpdateMileageActivity;
import wecare.app.adapter.BookGridViewAdapter;
import wecare.app.adapter.NeedBookGridViewAdapter;
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.datamodel.MaintenanceModel;
import wecare.app.datamodel.VehicleInfo;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.utils.AppConstants;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.StringUtil;
import wecare.app.widget.MyGridView;

public class MaintenanceStepOneFragment extends MaintenanceBaseFragment implements View.OnClickListener {

	private TextView mileageTv;
	private MyGridView needGridView;
	private MyGridView notNeedGridView;
	private TextView needKeepDesc;
	private TextView notNeedKeepDesc;
	private BookGridViewAdapter adapter;
	private RadioButton selectAllBtn;
	private boolean viewBound = false;
	private View view;
	/**
	 * Chosen items keyed by maintenance code, so choosing the same code twice keeps one entry. The
	 * same instance is handed to both grid adapters and is read by goNext.
	 */
	private Map<String, MaintenanceItemModel> map = new HashMap<String, MaintenanceItemModel>();
	public VehicleInfoEntity entity;
	/**
	 * Static, so every instance of this fragment shares it. updateView sets it to the count of due
	 * plus not-due items, and isSelectAll compares against it.
	 */
	private static int total = 0;
	private TextView tv_maintenance_slttxt;
	private NeedBookGridViewAdapter needBookGridViewAdapter;
	/**
	 * Static select-all state shared by all instances. The select-all listener flips it, and
	 * isSelectAll overwrites it.
	 */
	private static boolean isChecked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the field and reused each time the fragment's view is
		// created again.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_maintenance_options_fragment,
					container, false);
		}
		// A reused view may still sit in its old container. Emptying that container detaches it so
		// the framework can attach it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		// init runs on every onCreateView, rebinding the widgets and listeners. It also sets
		// viewBound, which updateView needs before it touches any widget.
		init(view);

		return view;
	}

	private void init(View mainView) {
		tv_maintenance_slttxt = (TextView) mainView.findViewById(R.id.tv_maintenance_slttxt);
		mileageTv = (TextView) mainView.findViewById(R.id.mileage_tv);
		// setCompoundDrawables needs bounds set first, so the pen icon is sized to its own minimum
		// size before it is placed right of the mileage text.
		Drawable pen = getResources().getDrawable(R.drawable.pen_img);
		pen.setBounds(0, 0, pen.getMinimumWidth(), pen.getMinimumHeight());
		mileageTv.setCompoundDrawables(null, null, pen, null);
		mileageTv.setCompoundDrawablePadding(DensityUtils.dp2px(5));
		mileageTv.setOnClickListener(this);
		needGridView = (MyGridView) mainView.findViewById(R.id.need_keep_projects);
		notNeedGridView = (MyGridView) mainView
				.findViewById(R.id.need_not_keep_projects);
		needKeepDesc = (TextView) mainView.findViewById(R.id.need_keep);
		notNeedKeepDesc = (TextView) mainView.findViewById(R.id.not_need_keep);
		selectAllBtn = (RadioButton) mainView
				.findViewById(R.id.step_1_select_all_radio_btn);
		selectAllBtn.setOnClickListener(responseToSelectAllBtn);
		mainView.findViewById(R.id.step_one_go_next).setOnClickListener(this);
		viewBound = true;
		needGridView.setFocusable(false);
		notNeedGridView.setFocusable(false);
	}

	/**
	 * The label beside the select-all button reads 取消 when everything is chosen and 全选 otherwise.
	 */
	public void setSelectAllBtnTxt(boolean isSelectAll) {
		tv_maintenance_slttxt
				.setText(isSelectAll ? "取消" : "全选");
	}

	private View.OnClickListener responseToSelectAllBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Until updateView has supplied an entity there is nothing to select, so the tap is
			// ignored.
			if (selectAllBtn == null || entity == null) {
				return;
			}

			// Selecting all rebuilds the map from scratch from both lists and marks every item.
			// Both lists are then pushed back to their adapters so the check marks redraw.
			if (!isChecked) {
				selectAllBtn.setChecked(true);
				setSelectAllBtnTxt(true);
				isChecked = true;
				map.clear();
				for (MainTenanceItemData data : entity.needs) {
					data.isSelected = true;
					MaintenanceItemModel model = new MaintenanceItemModel();
					model.setTypeCode(data.MaintenanceCode);
					model.setTypeName(data.Name);
					map.put(data.MaintenanceCode, model);
				}
				for (MainTenanceItemData data : entity.notNeeds) {
					data.isSelected = true;
					MaintenanceItemModel model = new MaintenanceItemModel();
					model.setTypeCode(data.MaintenanceCode);
					model.setTypeName(data.Name);
					map.put(data.MaintenanceCode, model);
				}
				needBookGridViewAdapter.setData(entity.needs);
				adapter.setData(entity.notNeeds);

			} else {
				// Clearing empties the map and unmarks every item in both lists.
				selectAllBtn.setChecked(false);
				setSelectAllBtnTxt(false);
				isChecked = false;
				map.clear();
				for (MainTenanceItemData data : entity.needs) {
					data.isSelected = false;
				}
				for (MainTenanceItemData data : entity.notNeeds) {
					data.isSelected = false;
				}
				adapter.setData(entity.notNeeds);
				needBookGridViewAdapter.setData(entity.needs);
			}
		}
	};

	/**
	 * Compares the list's size with total as last stored by updateView, stores the answer in the
	 * shared isChecked flag and returns it. A null or empty list gives false. Because it writes
	 * the static flag, calling it also decides what the next select-all tap does.
	 */
	public static boolean isSelectAll(List<MainTenanceItemData> itemInfos) {
		if (itemInfos != null && !itemInfos.isEmpty()) {
			if (total == itemInfos.size()) {
				isChecked = true;
			} else {
				isChecked = false;
			}
		} else {
			isChecked = false;
		}
		return isChecked;
	}

	private BookFragment.OnNextButtonClickListener responseToNextButton = new BookFragment.OnNextButtonClickListener() {

		@Override
		public void onNextButtonClicked() {
			goNext();
		}
	};

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.step_one_go_next:
			// The analytics event is recorded before goNext checks the map, so it is logged even
			// when nothing is chosen.
			MobclickAgent.onEvent(getActivity(), getActivity().getString(R.string.Key_UMEvent_Button10));
			goNext();
			break;
		case R.id.mileage_tv:
			Intent mileageIntent = new Intent(getActivity(),
					UpdateMileageActivity.class);
			// Without an entity, the editor is opened with no vehicle id extra.
			if (null != entity) {
				mileageIntent.putExtra("VehicleInfo",
						entity.VehicleId);
			}
			mileageIntent.putExtra("UserInfo",
					DirectoryConfiguration.getUserId(getActivity()));
			// The activity is started from the parent fragment. The request code must match the
			// check in onActivityResult.
			getParentFragment().startActivityForResult(mileageIntent,
					AppConstants.REQUEST_CODE_RESET_MILEAGE);
			break;
		default:
			break;
		}
	}

	/**
	 * At least one item must be chosen, otherwise only a toast is shown. The model's items are
	 * replaced by the map's values in the map's iteration order, and the parent booking fragment
	 * switches to its tab at index 1. When the activity holds no model, nothing happens.
	 */
	public void goNext() {
		if (map.size() <= 0) {
			Toast.makeText(parentActivity,
					getString(R.string.please_select_one_projects),
					Toast.LENGTH_SHORT).show();
		} else {
			HomeFragmentActivity homeFragmentActivity = (HomeFragmentActivity) this
					.getActivity();
			MaintenanceModel model = homeFragmentActivity.maintenanceModel;
			if (model != null) {
				model.getItems().clear();
				for (Map.Entry<String, MaintenanceItemModel> entry : map.entrySet()) {
					model.getItems().add(entry.getValue());
				}
				parentActivity.bookFragment.switchTab(1);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == AppConstants.REQUEST_CODE_RESET_MILEAGE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The edited VehicleInfo comes back under the NewInfo extra.
				VehicleInfo newInfo = (VehicleInfo) data.getExtras().get(
						"NewInfo");
				if (null != newInfo) {
					// Show only the integer part of the mileage
					String edMileageTxt = String.valueOf(newInfo.getMileage());
					// A mileage of 1234.6 shows as 1234 公里 here, while the entity keeps the full
					// 1234.6.
					int count = edMileageTxt.indexOf(".");
					if (count > 0) {
						String lMileage = edMileageTxt.substring(0, edMileageTxt.indexOf("."));
						mileageTv.setText(StringUtil.switchToString(lMileage.trim()) + "公里");
					} else {
						mileageTv.setText(StringUtil.switchToString(edMileageTxt.trim()) + "公里");
					}
					if (null != entity) {
						entity.KM = String.valueOf(newInfo.getMileage());
					}
				}

				// The home fragment is asked to request its data again after any OK result with
				// data, whether or not NewInfo was present.
				HomeFragmentActivity instance = (HomeFragmentActivity) getActivity();
				if (null != instance && null != instance.homeFragment) {
					instance.homeFragment.requestData();
				}

			}
		}
	}

	public void updateView(VehicleInfoEntity entity) {
		if (entity != null) {
			this.entity = entity;
			// total counts both lists. For example, 3 due and 2 not-due items give 5.
			total = entity.needs.size() + entity.notNeeds.size();
			List<MainTenanceItemData> vehicleMaintenanceItems = entity.needs;
			// Widgets are touched only after init has bound them, because viewBound is set there.
			if (viewBound) {
				boolean isChecked = isSelectAll(vehicleMaintenanceItems);
				selectAllBtn.setChecked(isChecked);
				setSelectAllBtnTxt(selectAllBtn.isChecked());
				if (isAdded()) {
					showRequestData(entity);
				}
				// KM must parse as a number. Unlike the result handler, this rounds, so 1234.6
				// shows as 1235 公里.
				long mileage = Math.round(Double.parseDouble(entity.KM));
				mileageTv.setText(StringUtil.switchToString(String
						.valueOf(mileage).trim()) + "公里");
				// Both adapters are created once and share the same selection map. A later update
				// marks the reloaded items whose code the user chose, and drops the choices no longer
				// listed, so the check marks and the map agree.
				if (needBookGridViewAdapter != null) {
					Set<String> codes = new HashSet<String>();
					for (List<MainTenanceItemData> items : Arrays.asList(entity.needs, entity.notNeeds)) {
						for (MainTenanceItemData data : items) {
							data.isSelected = map.containsKey(data.MaintenanceCode);
							codes.add(data.MaintenanceCode);
						}
					}
					// retainAll on the key set removes every map entry whose code is in neither
					// new list.
					map.keySet().retainAll(codes);
				}
				// The not-due adapter is built on the first bound update and is only given new
				// data afterwards.
				if (adapter == null) {
					adapter = new BookGridViewAdapter(getActivity(),
							entity.notNeeds, map);
					notNeedGridView.setAdapter(adapter);
				} else {
					adapter.setData(entity.notNeeds);
				}
				// Need items are preselected and added to the map only when the adapter is first
				// built. Later updates preselect no new item.
				if (needBookGridViewAdapter == null) {
					for (final MainTenanceItemData data : entity.needs) {
						data.isSelected = true;
						MaintenanceItemModel model = new MaintenanceItemModel();
						model.setTypeCode(data.MaintenanceCode);
						model.setTypeName(data.TypeName);
						map.put(data.MaintenanceCode, model);
					}
					needBookGridViewAdapter = new NeedBookGridViewAdapter(
							getActivity(), entity.needs, map);
					needGridView.setAdapter(needBookGridViewAdapter);
				} else {
					needBookGridViewAdapter.setData(entity.needs);
				}
			}
		}
	}

	/**
	 * With due items, the alert message goes above the due grid, in orange for alertType 2 or red
	 * for 1, and the not-due heading shows a fixed string with no icon. With no due items, the
	 * alert message moves to the not-due heading in green with an approve icon on its left. An
	 * empty list hides its own grid and heading.
	 */
	private void showRequestData(VehicleInfoEntity entity) {
		if (entity.needs.size() > 0) {
			needKeepDesc.setText(entity.alertMsgs);
			needGridView.setVisibility(View.VISIBLE);
			needKeepDesc.setVisibility(View.VISIBLE);
			if (entity.alertType == 2) {
				needKeepDesc.setTextColor(getResources()
						.getColor(R.color.orange));
			} else if (entity.alertType == 1) {
				needKeepDesc.setTextColor(getResources().getColor(
						R.color.red_color));
			}
			if (entity.notNeeds.size() > 0) {
				notNeedKeepDesc.setVisibility(View.VISIBLE);
				notNeedKeepDesc
						.setText(getString(R.string.current_need_not_projects));
				notNeedGridView.setVisibility(View.VISIBLE);
				notNeedKeepDesc.setTextColor(getResources().getColor(
						R.color.qqlistview_group_background_color));
				notNeedKeepDesc
						.setCompoundDrawables(null, null, null, null);
				notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils
						.dp2px(0));
			} else {
				notNeedKeepDesc.setVisibility(View.GONE);
				notNeedGridView.setVisibility(View.GONE);
			}
		} else {
			needKeepDesc.setVisibility(View.GONE);
			needGridView.setVisibility(View.GONE);
			if (entity.notNeeds.size() > 0) {
				notNeedKeepDesc.setVisibility(View.VISIBLE);
				Drawable approve = getResources().getDrawable(R.drawable.approve_btn);
				approve.setBounds(0, 0, approve.getMinimumWidth(), approve.getMinimumHeight());
				notNeedKeepDesc.setCompoundDrawables(approve, null, null, null);
				notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(5));
				notNeedKeepDesc.setText(entity.alertMsgs);
				notNeedGridView.setVisibility(View.VISIBLE);
				notNeedKeepDesc.setTextColor(getResources().getColor(
						R.color.green));
			} else {
				notNeedKeepDesc.setVisibility(View.GONE);
				notNeedGridView.setVisibility(View.GONE);
				notNeedKeepDesc.setCompoundDrawables(null, null, null, null);
				notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(0));
			}
		}
	}

	public TextView getMileageTv() {
		return mileageTv;
	}

	public void setMileageTv(TextView mileageTv) {
		this.mileageTv = mileageTv;
	}
}
