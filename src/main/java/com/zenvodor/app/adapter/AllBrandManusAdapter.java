/*
 * Adapts a list of AllBrand for an ExpandableListView. Each entry is a group headed by its letter,
 * and the entry's getData() list supplies the child rows, each showing a brand name. Group and
 * child ids are just positions, and hasStableIds is false, so ids are not kept across data
 * changes.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.AllBrand;

import java.util.List;

/**
 * 全部制造商：按首字母分组，组下是该字母的品牌
 */
public class AllBrandManusAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<AllBrand> data;

    public AllBrandManusAdapter(Context context, List<AllBrand> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null brand list counts as zero children, so its letter shows as a header only.
        return data.get(groupPosition).getData() == null ? 0 : data.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the list directly. The list widget asks only for child positions below
        // getChildrenCount, so a null list with count 0 is never reached here.
        return data.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the position within its group, so children in different groups can share
        // ids. This matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null parent means the item root's layout_* attributes are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_brand_group, null);
        }
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_item_all_brand_letter);
        tvLetter.setText(data.get(groupPosition).getLetter());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_brand_child, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_all_brand_name);
        tvName.setText(data.get(groupPosition).getData().get(childPosition).getBrand_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child-click listeners receive taps on brand rows.
        return true;
    }
}
