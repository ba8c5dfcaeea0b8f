/*
 * Adapter for a two-level ExpandableListView in which each group is an Area from the given list
 * and each child is one of that area's child areas. Group rows show the name and an arrow that
 * points up when expanded and down when collapsed, while child rows show only the name. Both row
 * types reuse convertView through a ViewHolder stored in the view's tag.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.download.ContentValue;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.List;

public class AreaListAdapter extends BaseExpandableListAdapter implements ContentValue {
    private List<Area> areas;
    private Context context;

    public AreaListAdapter(Context context, List<Area> areas) {
        // The caller's list is kept by reference, so the clear in resetData also empties that list
        // for anyone else holding it.
        this.areas = areas;
        this.context = context;
    }

    public void resetData(List<Area> addareas) {
        // Because the list is cleared first, a null or empty argument leaves the adapter empty
        // rather than unchanged.
        areas.clear();
        if (CollectionUtils.isNonempty(addareas)) {
            areas.addAll(addareas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return areas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getChildAreas must return a non-null list, and its size is the number of
        // rows shown under that group.
        return areas.get(groupPosition).getChildAreas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return areas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return areas.get(groupPosition).getChildAreas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from Area.getId, but hasStableIds returns false, so the list view does not
        // carry them across data changes.
        return areas.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return areas.get(groupPosition).getChildAreas().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row, which gets its layout inflated and a new holder
        // tagged onto it; a reused row only rebinds text and arrow.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
            // Group rows and child rows share the ViewHolder class, but each fills only the fields
            // its own layout has, so a group holder has no list view and a child holder has no
            // arrow.
            viewHolder.cityTV = (TextView) convertView.findViewById(R.id.city_tv);
            viewHolder.cityArrow = (ImageView) convertView.findViewById(R.id.city_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Area area = (Area) getGroup(groupPosition);
        viewHolder.cityTV.setText(area.getName());
        if (isExpanded)
            viewHolder.cityArrow.setBackgroundResource(R.mipmap.arrowblueup);
        else
            viewHolder.cityArrow.setBackgroundResource(R.mipmap.arrowgraydown);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_city, parent, false);
            viewHolder.cityTV = (TextView) convertView.findViewById(R.id.city_tv);
            viewHolder.handmap_list = (ListView) convertView.findViewById(R.id.handmap_lv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Area area = (Area) getChild(groupPosition, childPosition);
        // The sub-area's name is the only data bound to a child row.
        viewHolder.cityTV.setText(area.getName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for OnChildClickListener callbacks, such as the one in
        // OfflineListActivity, to fire.
        return true;
    }

    class ViewHolder {
        TextView cityTV;
        ImageView cityArrow;
        ListView handmap_list;
        ExpandableListView childLV;
    }
}
