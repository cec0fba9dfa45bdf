/*
 * Shows the current user's first vehicle: brand logo and name, model, mileage, completion
 * percentage, licence number and two grids of maintenance items that need or do not need service.
 * Vehicle data is fetched asynchronously through GetVehicleInfoInvokeItem into the entity field,
 * which then drives the views and the click handlers that open detail, edit and completion
 * screens. Results from the mileage and car-message screens trigger a new fetch. The host must be
 * a HomeFragmentActivity, whose maintenanceModel and booking step fragment are updated with each
 * loaded vehicle.
 */
package wecare.app.fragment;

import android.app.Activity;
import android.common.DensityUtils;
import android.common.Guid;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.activity.CarDetailActivity;
import wecare.app.activity.CompleteCarMessageActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.PartsDetailActivity;
import wecare.app.activity.UpdateMileageActivity;
import wecare.app.adapter.GridViewAdapter;
import wecare.app.adapter.NotGridViewAdapter;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.images.ImageLoader;
import wecare.app.invokeitem.GetVehicleInfoInvokeItem;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.StringUtil;
import wecare.app.widget.LoadingView;
import wecare.app.widget.MyGridView;

public class HomeFragment extends Fragment
{

	/**
	 * Inflated once and reused across onCreateView calls.
	 */
	private View view;
	/**
	 * Null until the first successful fetch, which is why onCreateView requests data only while it
	 * is null.
	 */
	private VehicleInfoEntity entity;
	private ImageView carLogo;
	private TextView carName, carType, carDistance;
	private TextView finishPercent;
	private LinearLayout finishMsgsParent;
	private TextView needKeepDesc;
	private MyGridView needKeepProjects;
	private MyGridView notNeedKeepProjects;
	private GridViewAdapter needGridViewAdapter;
	private TextView notNeedKeepDesc;
	private NotGridViewAdapter notNeedGridViewAdapter;
	private TextView title;
	private TextView finishCarMessage;
	private LinearLayout editDistanceParent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.home_fragment_activity, null);
		}
		// 缓存的view需要判断是否已经被加载过parent
		// 如果有parent需要将view从parent删除，否则会报错
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeAllViews();
		}
		// Fields are rebound and listeners set on every call, even for a reused view.
		init(view);
		setListener();
		// A vehicle already loaded is not fetched again here; later fetches come from
		// onActivityResult or outside callers of requestData.
		if (entity == null)
		{
			requestData();
		}
		return view;
	}

	private void setListener()
	{
		finishMsgsParent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), CompleteCarMessageActivity.class);
				intent.putExtra("vehicleinfoentity", entity);
				// A RESULT_OK reply under FINISH_CAR_MSGS triggers a refetch in onActivityResult.
				startActivityForResult(intent,AppConstants.FINISH_CAR_MSGS);
			}
		});

		editDistanceParent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only opens once a vehicle is loaded, which also means entity is set when the
				// mileage result comes back to onActivityResult.
				if (entity != null)
				{

					String userId = DirectoryConfiguration.getUserId(getActivity());
					Intent intent = new Intent(getActivity(), UpdateMileageActivity.class);
					intent.putExtra("UserInfo", userId);
					intent.putExtra("VehicleInfo", entity.VehicleId);
					startActivityForResult(intent, AppConstants.UPDATE_DISTANCE_KEY_CODE);
				}
			}
		});
		needKeepProjects.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), PartsDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes entity.needs directly because needGridViewAdapter was built
				// from, or last given, that same list.
				bundle.putParcelable("PartDetail", entity.needs.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		notNeedKeepProjects.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), PartsDetailActivity.class);
				Bundle bundle = new Bundle();
				// Same mapping as above, against entity.notNeeds and notNeedGridViewAdapter.
				bundle.putParcelable("PartDetail", entity.notNeeds.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		carLogo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The logo, name and type labels all open the same car detail screen with the
				// current entity.
				Intent intent = new Intent(getActivity(), CarDetailActivity.class);
				intent.putExtra("VehicleInfo", entity);
				startActivity(intent);
			}
		});
		carName.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), CarDetailActivity.class);
				intent.putExtra("VehicleInfo", entity);
				startActivity(intent);
			}
		});
		carType.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), CarDetailActivity.class);
				intent.putExtra("VehicleInfo", entity);
				startActivity(intent);
			}
		});
	}

	private void init(View view)
	{
		carLogo = (ImageView) view.findViewById(R.id.home_sales_logo);
		carName = (TextView) view.findViewById(R.id.home_sales_name);
		carType = (TextView) view.findViewById(R.id.home_car_type);
		carDistance = (TextView) view.findViewById(R.id.home_car_mileage);
		finishPercent = (TextView) view.findViewById(R.id.finish_rate);
		finishMsgsParent = (LinearLayout) view.findViewById(R.id.show_buy_date_parent);
		needKeepDesc = (TextView) view.findViewById(R.id.need_keep);
		needKeepProjects = (MyGridView) view.findViewById(R.id.need_keep_projects);
		notNeedKeepProjects = (MyGridView) view.findViewById(R.id.need_not_keep_projects);
		title = (TextView) view.findViewById(android.R.id.title);
		editDistanceParent = (LinearLayout) view.findViewById(R.id.edit_distance_parent);
		notNeedKeepDesc = (TextView) view.findViewById(R.id.not_need_keep);
		finishCarMessage = (TextView) view.findViewById(R.id.finish_car_message);
		needKeepProjects.setFocusable(false);
		notNeedKeepProjects.setFocusable(false);
	}

	public void requestData()
	{
		// Without a connection only a toast is shown; no loading view appears and entity is
		// unchanged.
		if (!CheckNetworkUtil.isConnect(getActivity()))
		{
			Toast.makeText(getActivity(), getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String userId = DirectoryConfiguration.getUserId(getActivity());
			final GetVehicleInfoInvokeItem item = new GetVehicleInfoInvokeItem(userId);
			// Shown before the call and dismissed in both callbacks.
			LoadingView.show(getActivity(), getActivity());
			WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(item, 3, true, new HttpEngineCallback()
			{

				@Override
				public void handleSuccess(HttpInvokeItem item, boolean isCache)
				{
					List<VehicleInfoEntity> list = ((GetVehicleInfoInvokeItem) item).getOutput();
					// Only the first vehicle is used. An empty or null result, or an answer after the
					// fragment has left its activity, leaves the previous entity and views as they
					// were, but still dismisses the loading view.
					if (list != null && list.size() > 0 && getActivity() != null)
					{
						entity = list.get(0);
						final HomeFragmentActivity activity = (HomeFragmentActivity) getActivity();
						activity.maintenanceModel.setVehicleId(Guid.parse(entity.VehicleId));
						showRequestData(entity);
						carName.setText(entity.BrandName);
						// Icons get bounds from their minimum size first, since
						// setCompoundDrawables draws nothing for a drawable without bounds.
						Drawable drawable = getActivity().getResources().getDrawable(R.drawable.car_detail);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						carType.setCompoundDrawables(null, null, drawable, null);
						carType.setCompoundDrawablePadding(DensityUtils.dp2px(5));
						carType.setText(entity.ModelName + " " + entity.ModelVersion);
						Drawable drawableOne = getActivity().getResources().getDrawable(R.drawable.pen_icon);
						drawableOne.setBounds(0, 0, drawableOne.getMinimumWidth(), drawableOne.getMinimumHeight());
						carDistance.setCompoundDrawables(null, null, drawableOne, null);
						carDistance.setCompoundDrawablePadding(DensityUtils.dp2px(5));
						// Mileage is shown without its fractional part: "12345.6" has '.' at index
						// 5, so the text becomes "12345" before StringUtil.switchToString formats
						// it. A '.' at index 0 is not cut because the test is > 0.
						String value = String.valueOf(entity.KM);
						if (value.indexOf(".") > 0)
						{
							value = value.substring(0, value.indexOf("."));
							carDistance.setText(StringUtil.switchToString(value.trim()) + " 公里");
						}
						else
						{
							carDistance.setText(StringUtil.switchToString(String.valueOf(entity.KM).trim()) + " 公里");
						}
						finishPercent.setText(entity.Percent + "%");
						// INVISIBLE rather than GONE keeps the prompt's space in the layout when
						// Percent is 100.
						if (entity.Percent == 100)
						{
							finishCarMessage.setVisibility(View.INVISIBLE);
						}
						else
						{
							finishCarMessage.setVisibility(View.VISIBLE);
						}
						title.setText(entity.LicenseNumber);
						ImageLoader.getInstance().DisplayImage(entity.BrandLogUrl, carLogo);
						// Adapters are created once; later loads only hand them the new lists, so
						// the grids stay bound to the same adapter objects.
						if (needGridViewAdapter == null)
						{
							needGridViewAdapter = new GridViewAdapter(getActivity(), entity.needs, activity.viewPager);
							needKeepProjects.setAdapter(needGridViewAdapter);
						}
						else
						{
							needGridViewAdapter.setData(entity.needs);
						}
						if (notNeedGridViewAdapter == null)
						{
							notNeedGridViewAdapter = new NotGridViewAdapter(getActivity(), entity.notNeeds, activity.viewPager);
							notNeedKeepProjects.setAdapter(notNeedGridViewAdapter);
						}
						else
						{
							notNeedGridViewAdapter.setData(entity.notNeeds);
						}
						// The booking step fragment may not exist yet; when it does, it is
						// refreshed with the new vehicle.
						if (activity.bookFragment != null)
						{
							if (activity.bookFragment.stepOneFragment != null)
								activity.bookFragment.stepOneFragment.updateView(entity);
						}
					}
					LoadingView.dismiss();
				}

				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache)
				{
					// Dismissed first so the loading view closes even when the fragment has
					// already left its activity.
					LoadingView.dismiss();
					if (getActivity() != null)
					{
						Toast.makeText(getActivity(), getString(R.string.no_network_link), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Picks one of four layouts from whether needs and notNeeds are empty. With needs present,
	 * alertMsgs heads the needed grid, coloured orange for alertType 2 and red for 1, while other
	 * values keep the current colour. With only notNeeds, alertMsgs moves to the not-needed header
	 * with the approve icon in green.
	 */
	private void showRequestData(VehicleInfoEntity entity)
	{
		if (entity.needs.size() > 0)
		{
			needKeepDesc.setText(entity.alertMsgs);
			needKeepProjects.setVisibility(View.VISIBLE);
			needKeepDesc.setVisibility(View.VISIBLE);
			if (entity.alertType == 2)
				needKeepDesc.setTextColor(getResources().getColor(R.color.orange));
			else if (entity.alertType == 1)
				needKeepDesc.setTextColor(getResources().getColor(R.color.red_color));
			if (entity.notNeeds.size() > 0)
			{
				notNeedKeepDesc.setVisibility(View.VISIBLE);
				notNeedKeepDesc.setText(getString(R.string.current_need_not_projects));
				notNeedKeepProjects.setVisibility(View.VISIBLE);
				// The icon and padding are cleared because an earlier load may have left the
				// approve icon on this same TextView.
				notNeedKeepDesc.setTextColor(getResources().getColor(R.color.qqlistview_group_background_color));
				notNeedKeepDesc.setCompoundDrawables(null, null, null, null);
				notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(0));
			}
			else
			{
				notNeedKeepDesc.setVisibility(View.GONE);
				notNeedKeepProjects.setVisibility(View.GONE);
			}

		}
		else
		{
			needKeepDesc.setVisibility(View.GONE);
			needKeepProjects.setVisibility(View.GONE);
			if (entity.notNeeds.size() > 0)
			{
				notNeedKeepDesc.setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(R.drawable.approve_btn);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				notNeedKeepDesc.setCompoundDrawables(drawable, null, null, null);
				notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(5));
				notNeedKeepDesc.setText(entity.alertMsgs);
				notNeedKeepProjects.setVisibility(View.VISIBLE);
				notNeedKeepDesc.setTextColor(getResources().getColor(R.color.green));
			}
			else
			{
				// With both lists empty both headers and grids are hidden and the icon is removed
				// for the next load.
				notNeedKeepDesc.setVisibility(View.GONE);
				notNeedKeepProjects.setVisibility(View.GONE);
				notNeedKeepDesc.setCompoundDrawables(null, null, null, null);
				notNeedKeepDesc.setCompoundDrawablePadding(DensityUtils.dp2px(0));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A returned mileage is truncated at its '.', shown with the R.string.miles suffix and
		// stored in entity.KM at once; a full refetch then runs even when the extra is empty.
		if (data != null && resultCode == Activity.RESULT_OK
				&& requestCode == AppConstants.UPDATE_DISTANCE_KEY_CODE)
		{
			String updateDistance = data.getStringExtra("NewMileage");
			if (!TextUtils.isEmpty(updateDistance))
			{
				if (updateDistance.indexOf(".") > 0)
				{
					updateDistance = updateDistance.substring(0, updateDistance.indexOf("."));
					carDistance.setText(StringUtil.switchToString(updateDistance.trim()) + getString(R.string.miles));
					entity.KM = updateDistance;
				}
				else
				{
					carDistance.setText(StringUtil.switchToString(updateDistance.trim()) + getString(R.string.miles));
					entity.KM = updateDistance;
				}
			}
			requestData();

		}else if(requestCode == AppConstants.FINISH_CAR_MSGS)
		{
			if(resultCode == Activity.RESULT_OK)
				requestData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// When the page becomes visible again the stored KM is redisplayed; the views are bound by
		// then because entity is only set by a fetch started after onCreateView.
		if (isVisibleToUser && entity != null)
		{
			String updateDistance =entity.KM;

			if (updateDistance.indexOf(".") > 0)
			{
				// The truncated value is written back, so later passes take the else branch.
				updateDistance = updateDistance.substring(0, updateDistance.indexOf("."));
				carDistance.setText(StringUtil.switchToString(updateDistance.trim()) + " 公里");
				entity.KM = updateDistance;
			}
			else
			{
				carDistance.setText(StringUtil.switchToString(String.valueOf(entity.KM).trim()) + " 公里");
			}
		}

	}

	/**
	 * Returns null until the first successful fetch.
	 */
	public VehicleInfoEntity getEntity()
	{
		return entity;
	}

}
