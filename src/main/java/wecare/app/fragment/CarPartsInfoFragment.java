/*
 * Groups the vehicle's maintenance items by category code and shows them as sections of a
 * pinned-header list, opening a part detail screen when an item is tapped. The host must be a
 * CarDetailActivity, from which the vehicle info and tips are read once the view exists. Items
 * from needs and then notNeeds are bucketed in map, then copied into the parallel lists
 * headerString and arrList, whose index i holds the header and items of section i for
 * CarPartsInfoAdapter.
 */
package wecare.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wecare.app.R;
import wecare.app.activity.CarDetailActivity;
import wecare.app.activity.PartsDetailActivity;
import wecare.app.adapter.CarPartsInfoAdapter;
import wecare.app.datamodel.Tip;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.widget.PinnedHeaderListView;

public class CarPartsInfoFragment extends Fragment
{

	private PinnedHeaderListView listView;
	private CarPartsInfoAdapter adapter;
	private VehicleInfoEntity vehicleInfo;
	/**
	 * Category code to its items; within a code, needs entries come before notNeeds entries
	 * because needs is walked first.
	 */
	private Map<String, List<MainTenanceItemData>> map = new HashMap<String, List<MainTenanceItemData>>();
	/**
	 * headerString and arrList are always changed together, so entry i of one is the header for
	 * entry i of the other.
	 */
	private ArrayList<String> headerString = new ArrayList<String>();
	private List<List<MainTenanceItemData>> arrList = new ArrayList<List<MainTenanceItemData>>();
	private ArrayList<Tip> tips;
	protected String mPageName = getClass().getName();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.layout_car_parts_info_fragment, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		listView = (PinnedHeaderListView) view.findViewById(R.id.pinned_header_list_view);
		listView.setOnItemClickListener(new OnPartItemClickListener());
		vehicleInfo = ((CarDetailActivity) getActivity()).getVehicleInfo();
		tips = ((CarDetailActivity) getActivity()).getTips();
		if (vehicleInfo != null)
		{
			// Cleared first so a repeated onViewCreated on this instance starts from empty lists
			// rather than adding to the earlier sections.
			map.clear();
			headerString.clear();
			arrList.clear();
			this.initHeadersAndLists();
			for (MainTenanceItemData data : vehicleInfo.needs)
			{
				// Null entries are skipped; the first item of a code creates its list.
				if (data != null && map.containsKey(data.CategoryCode))
				{
					List<MainTenanceItemData> list = map.get(data.CategoryCode);
					list.add(data);
					map.put(data.CategoryCode, list);
				}
				else if(data!=null&&!map.containsKey(data.CategoryCode))
				{
					List<MainTenanceItemData> list = new ArrayList<MainTenanceItemData>();
					list.add(data);
					map.put(data.CategoryCode, list);
				}
			}
			for (MainTenanceItemData data : vehicleInfo.notNeeds)
			{
				if (data != null && map.containsKey(data.CategoryCode))
				{
					List<MainTenanceItemData> list = map.get(data.CategoryCode);
					list.add(data);
					map.put(data.CategoryCode, list);
				}
				else if(data!=null&&!map.containsKey(data.CategoryCode))
				{
					List<MainTenanceItemData> list = new ArrayList<MainTenanceItemData>();
					list.add(data);
					map.put(data.CategoryCode, list);
				}
			}
			// Codes starting with one of four resource prefixes overwrite the placeholder at a
			// fixed slot 0 to 3, and every other code is appended after the slots in HashMap
			// order. For example, with codes P (start_dongli_system prefix) and Q (no prefix),
			// headerString ends as [P, "", "", "", Q]. A slot with no matching code keeps its
			// empty header and list, and a second code with the same prefix replaces the first.
			Iterator<Map.Entry<String, List<MainTenanceItemData>>> iterator = map.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, List<MainTenanceItemData>> entry = iterator.next();
				String key = entry.getKey();
				if (key.startsWith(getString(R.string.start_dongli_system)))
				{
					headerString.remove(0);
					arrList.remove(0);
					headerString.add(0, entry.getKey());
					arrList.add(0, entry.getValue());
				}
				else if (key.startsWith(getString(R.string.start_zhidong_system)) && arrList.size() >= 1)
				{
					headerString.remove(1);
					arrList.remove(1);
					headerString.add(1, entry.getKey());
					arrList.add(1, entry.getValue());
				}
				else if (key.startsWith(getString(R.string.start_tire)) && arrList.size() >= 2)
				{
					headerString.remove(2);
					arrList.remove(2);
					headerString.add(2, entry.getKey());
					arrList.add(2, entry.getValue());
				}
				else if (key.startsWith(getString(R.string.start_other)) && arrList.size() >= 3)
				{
					headerString.remove(3);
					arrList.remove(3);
					headerString.add(3, entry.getKey());
					arrList.add(3, entry.getValue());
				}
				else
				{
					headerString.add(entry.getKey());
					arrList.add(entry.getValue());
				}
			}
			adapter = new CarPartsInfoAdapter(getActivity(), headerString, arrList);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Seeds four empty headers and four empty lists so the slot indices 0 to 3 used in
	 * onViewCreated exist before any remove(index) call.
	 */
	private void initHeadersAndLists()
	{
		headerString.add("");
		headerString.add("");
		headerString.add("");
		headerString.add("");
		List<MainTenanceItemData> list = new ArrayList<MainTenanceItemData>();
		arrList.add(list);
		List<MainTenanceItemData> two = new ArrayList<MainTenanceItemData>();
		arrList.add(two);
		List<MainTenanceItemData> three = new ArrayList<MainTenanceItemData>();
		arrList.add(three);
		List<MainTenanceItemData> other = new ArrayList<MainTenanceItemData>();
		arrList.add(other);
	}

	private class OnPartItemClickListener extends PinnedHeaderListView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
		{
			// Logs an analytics event on each item tap before the detail screen opens.
			MobclickAgent.onEvent(getActivity(), getString(R.string.Key_UMEvent_Button7));
			CarPartsInfoAdapter sectionAdapter = (CarPartsInfoAdapter) parent.getAdapter();
			// Looks up the tapped item by section and position in the adapter built from
			// headerString and arrList.
			MainTenanceItemData partsListEntity = (MainTenanceItemData) sectionAdapter.getItem(section, position);
			Intent intent = new Intent(getActivity(), PartsDetailActivity.class);
			intent.putExtra("PartDetail", partsListEntity);
			// An empty list replaces a null tips, so the Tips extra is always present.
			if (tips == null)
				tips = new ArrayList<Tip>();
			intent.putExtra("Tips", tips);
			startActivity(intent);
		}

		@Override
		public void onSectionClick(AdapterView<?> parent, View view, int section, long id)
		{
			// do nothing
		}

	}

	/**
	 * Paired with onResume to mark the end and start of this page for analytics under the class
	 * name held in mPageName.
	 */
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

}
