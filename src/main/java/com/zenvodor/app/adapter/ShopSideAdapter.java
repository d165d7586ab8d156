/*
 * Shows the shop's category list as a side column of names. The item whose ShopSide isChecked is
 * true gets color_e76925 text on white; the others get black_39 on gray_ef. Views are recycled
 * without a holder, so the TextView is found again on every bind, and the caller changes the flags
 * and then notifies.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.ShopSide;

import java.util.List;

/**
 * 旧版商城（ShopFragment）左侧分类列表，选中的高亮
 */
public class ShopSideAdapter extends BaseAdapter {
    private List<ShopSide> data;
    private Context context;

    public ShopSideAdapter(List<ShopSide> data, Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_side, null);
        }
        // Found again on each call because no holder is cached in the tag.
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_shop_side_name);
        tvName.setText(data.get(position).getCat_name());
        // Both states set both colors, so a reused row never carries over the previous highlight.
        if (data.get(position).isChecked()) {
            tvName.setTextColor(context.getResources().getColor(R.color.color_e76925));
            tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.black_39));
            tvName.setBackgroundColor(context.getResources().getColor(R.color.gray_ef));
        }
        return convertView;
    }
}
