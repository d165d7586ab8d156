/*
 * Binds a list of map places to list rows, showing each place's name above its address. The list
 * is kept by reference, so a caller changes it and then calls notifyDataSetChanged to redraw. Each
 * row is inflated once, and its two TextViews are cached in a holder stored in the row's tag for
 * reuse.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.AddressMap;

import java.util.List;

/**
 * 地图选址：周边地点和输入提示的列表，显示地点名称和地址
 */
public class MapAddressAdapter extends BaseAdapter {
    /**
     * Read on every getCount and getView call, so it must not be null; an empty list simply shows
     * no rows.
     */
    private List<AddressMap> data;
    private Context context;

    public MapAddressAdapter(List<AddressMap> data, Context context) {
        this.data = data;
        this.context = context;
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
        // A recycled row brings its holder back through the tag, so findViewById runs only when a
        // row is first inflated.
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_map_address, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_item_map_address_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.text_item_map_address);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tvName.setText(data.get(position).getAddress_name());
        holder.tvAddress.setText(data.get(position).getAddress());
        return convertView;
    }

    /**
     * Caches the name and address views of one row.
     */
    class viewHolder {
        TextView tvName;
        TextView tvAddress;
    }
}
