/*
 * Shows maintenance items that need booking as grid cells with a red icon, red name, check mark
 * and estimate warning, and lets the user toggle each item. A tap flips the item's isSelected
 * field and adds or removes a MaintenanceItemModel in a map shared with the caller, keyed by
 * maintenance code. The caller reads the chosen items from that map. Binding reads only
 * isSelected, so only taps change the map. setData swaps in a new list and refreshes the grid.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.entity.MainTenanceItemData;

public class NeedBookGridViewAdapter extends BaseAdapter
{

    private List<MainTenanceItemData> list;

    private Context context;
    /**
     * Chosen items keyed by MaintenanceCode. The map is held by reference, so the caller sees
     * every add and remove made here, and it must be non-null before any tap.
     */
    private Map<String, MaintenanceItemModel> map;
    
    /**
     * A non-empty list is kept by reference; null or empty input gives a fresh empty list. The map
     * is not filled from items already marked selected.
     */
    public NeedBookGridViewAdapter(Context context, List<MainTenanceItemData> list, Map<String, MaintenanceItemModel> map)
    {
        if (list != null && list.size() > 0)
        {
            this.list = list;
        } else
        {
            this.list = new ArrayList<MainTenanceItemData>();
        }
        this.context = context;
        this.map = map;
    }
    
    /**
     * Uses the given list itself, not a copy. Null is ignored and leaves the current list and view
     * unchanged, while an empty list empties the grid.
     */
    public void setData(List<MainTenanceItemData> dataList){
    	if(dataList != null){
    		this.list = dataList;
    		this.notifyDataSetChanged();
    	}
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public MainTenanceItemData getItem(int position)
    {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder = null;
    	if(convertView == null){
    		convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
    		holder = new ViewHolder();
    		holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
    		holder.isSelected = (ImageView) convertView.findViewById(R.id.show_isselected);
    		holder.projectsDes = (TextView) convertView.findViewById(R.id.keep_project_des);
    		holder.selectProjectParent = (FrameLayout) convertView.findViewById(R.id.select_project_parent);
    		holder.warning = (ImageView) convertView.findViewById(R.id.warning);
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
        final ViewHolder viewHolder = holder;
        final MainTenanceItemData partTypeData = this.list.get(position);

        // Uses the red icon set. A result of 0 means no icon for that code, and the launcher icon
        // is shown.
        int id = WeCareApplication.getRedPartImages(partTypeData.MaintenanceCode);
        if (id == 0)
        {
            holder.icon.setImageResource(R.drawable.ic_launcher);
        } else
        {
            holder.icon.setImageResource(id);
        }

        holder.projectsDes.setText(partTypeData.Name);
        // The red text color is applied on every bind, not only when the cell is first inflated.
        holder.projectsDes.setTextColor(convertView.getContext().getResources().getColor(R.color.red));
        // The mark follows isSelected on each bind, so a recycled cell does not keep the previous
        // item's mark.
        if (partTypeData.isSelected)
        {
            holder.isSelected.setVisibility(View.VISIBLE);
        } else
        {
            holder.isSelected.setVisibility(View.INVISIBLE);
        }

        // Toggling selection keeps the shared map of chosen items in sync
        holder.selectProjectParent.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (partTypeData.isSelected)
                {
                    partTypeData.isSelected = false;
                    viewHolder.isSelected.setVisibility(View.INVISIBLE);
                    // Removal uses the same key as the put below, so deselecting drops exactly
                    // this code's entry.
                    map.remove(partTypeData.MaintenanceCode);
                } else
                {
                    partTypeData.isSelected = true;
                    viewHolder.isSelected.setVisibility(View.VISIBLE);
                    // Each select builds a new model holding the item's name and code. put
                    // replaces any entry already under that code, so items sharing a code leave
                    // only the latest one in the map.
                    MaintenanceItemModel item = new MaintenanceItemModel();
                    item.setTypeName(partTypeData.Name);
                    item.setTypeCode(partTypeData.MaintenanceCode);

                    map.put(partTypeData.MaintenanceCode, item);
                }
            }
        });

        // Estimated items show the warning icon. The else branch resets it, since a recycled cell
        // may have shown it for another item.
        if (partTypeData.IsEstimated)
        {
            holder.warning.setVisibility(View.VISIBLE);
        } else
        {
            holder.warning.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

	static class ViewHolder {
		ImageView icon;
		ImageView isSelected;
		TextView projectsDes;
		FrameLayout selectProjectParent;
		ImageView warning;
	}
}
