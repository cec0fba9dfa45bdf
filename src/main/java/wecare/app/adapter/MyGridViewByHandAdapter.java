/*
 * Shows maintenance items as grid cells with an icon, name and check mark. The item whose name
 * matches a given part name starts out checked. Selection is kept in each item's public isSelected
 * field: the constructor sets it, each tap flips it, and getView only reads it. The list is kept
 * by reference, so the caller sees the selections on its own objects. Cells are recycled through a
 * ViewHolder stored as the view tag.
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
import wecare.app.entity.MainTenanceItemData;

public class MyGridViewByHandAdapter extends BaseAdapter
{

    private List<MainTenanceItemData> list;

    private Context context;
    /**
     * The name to preselect. It is compared with each item's Name only in the constructor.
     */
    private String partName;

    /**
     * Null or empty input gives a fresh empty list. Any isSelected value the items already carry
     * is overwritten by the loop below.
     */
    public MyGridViewByHandAdapter(Context ctx, List<MainTenanceItemData> list, String partName)
    {

        if (list != null && list.size() > 0)
        {
            this.list = list;
        } else
        {
            this.list = new ArrayList<MainTenanceItemData>();
        }

        this.context = ctx;
        this.partName = partName;
        // Preselect the item matching the given part name, once, so that later binds keep the taps
        for (MainTenanceItemData data : this.list)
        {
            // Every item whose Name equals partName is selected and all others are cleared. A null
            // partName clears them all, while an item with a null Name throws
            // NullPointerException. For example, with names A, B, A and partName A, the first and
            // third items start checked.
            data.isSelected = data.Name.equals(this.partName);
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
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.add_keep_record_item_view, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
            holder.isSelected = (ImageView) convertView.findViewById(R.id.show_isselected);
            holder.projectsDes = (TextView) convertView.findViewById(R.id.keep_project_des);
            holder.selectProjectParent = (FrameLayout) convertView.findViewById(R.id.select_project_parent);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder viewHolder = holder;
        final MainTenanceItemData data = this.list.get(position);
        // A result of 0 means no icon is registered for this code, and the launcher icon is shown.
        int id = WeCareApplication.getPartImages(data.MaintenanceCode);
        if (id == 0)
        {
            holder.icon.setImageResource(R.drawable.ic_launcher);
        } else
        {
            holder.icon.setImageResource(id);
        }

        holder.projectsDes.setText(data.Name);
        // The check mark follows the item's isSelected, so a tap outlasts a rebind of this cell.
        holder.isSelected.setVisibility(data.isSelected ? View.VISIBLE : View.INVISIBLE);
        // Set again on each bind so the tap toggles the item now in this cell. The mark changes at
        // once, without notifying the adapter.
        holder.selectProjectParent.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (data.isSelected)
                {
                    data.isSelected = false;
                    viewHolder.isSelected.setVisibility(View.INVISIBLE);
                } else
                {
                    data.isSelected = true;
                    viewHolder.isSelected.setVisibility(View.VISIBLE);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        ImageView icon;
        ImageView isSelected;
        TextView projectsDes;
        FrameLayout selectProjectParent;
    }
}
