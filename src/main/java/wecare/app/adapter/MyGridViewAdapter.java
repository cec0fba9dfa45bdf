/*
 * Shows maintenance items as grid cells with an icon, a name and a check mark, and lets the user
 * toggle each cell's mark by tapping. The selection lives in each item's PartTypeData flag, not in
 * the adapter. The caller reads the choices back from the same item objects it passed in. Cells
 * are recycled through a ViewHolder kept as the view tag.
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

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.entity.PartTypeData;
import wecare.app.entity.VehicleMaintenanceItemData;

public class MyGridViewAdapter extends BaseAdapter
{
    private List<VehicleMaintenanceItemData> list;
    private Context context;
    
    /**
     * A non-empty list is kept by reference, so toggles change the caller's own items. Null or
     * empty input gives a fresh empty list and no cells.
     */
    public MyGridViewAdapter(Context ctx, List<VehicleMaintenanceItemData> list){
        
        if(list != null && list.size() > 0){
            this.list = list;
        }else{
            this.list = new ArrayList<VehicleMaintenanceItemData>();
        }
        
        this.context = ctx;
    }

    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public VehicleMaintenanceItemData getItem(int position)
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
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
        final ViewHolder viewHolder = holder;
        VehicleMaintenanceItemData data = this.list.get(position);
        // Declared final so the click listener below can flip the flag of the item bound here.
        final PartTypeData partTypeData =data.getPartTypeData();

        // Icons are looked up by maintenance code. A result of 0 means none is registered, and the
        // launcher icon is shown.
        int id = WeCareApplication.getPartImages(data.getMaintenanceCode());
        if (id == 0) {
            holder.icon.setImageResource(R.drawable.ic_launcher);
        } else {
            holder.icon.setImageResource(id);
        }
        holder.projectsDes.setText(data.getName());
        // The check mark follows the item's flag on every bind, so a recycled cell does not keep
        // the mark of the item it showed before.
        holder.isSelected.setVisibility(partTypeData.isFlag() ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind, replacing the one from the cell's previous item, so
        // a tap always flips the item now shown. It updates the flag and the mark directly,
        // without notifying the adapter.
        holder.selectProjectParent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (partTypeData.isFlag())
                {
                    partTypeData.setFlag(false);
                    viewHolder.isSelected.setVisibility(View.INVISIBLE);
                } else
                {
                    partTypeData.setFlag(true);
                    viewHolder.isSelected.setVisibility(View.VISIBLE);
                }
            }
        });
        
        return convertView;
    }

	static class ViewHolder {
		ImageView icon;
		ImageView isSelected;
		TextView projectsDes;
		FrameLayout selectProjectParent;
	}
}
