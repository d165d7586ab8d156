/*
 * Gives each AllBrand entry one row showing its letter, in list order, for an alphabet index
 * column. A row's position is the same as the entry's index in the list.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.AllBrand;

import java.util.List;

/**
 * 全部制造商右侧的 A-Z 字母索引
 */
public class AZAdapter extends BaseAdapter {
    private Context context;
    private List<AllBrand> data;

    /**
     * Keeps the caller's list reference, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public AZAdapter(Context context, List<AllBrand> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view. A null parent means the item
            // root's layout_* attributes are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_a_z, null);
        }
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_item_a_z);
        tvLetter.setText(data.get(position).getLetter());
        return convertView;
    }
}
