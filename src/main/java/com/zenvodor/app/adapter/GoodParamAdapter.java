/*
 * Shows a product's parameters as name and value pairs, one row per GoodsDetail.ParamsBean. Rows
 * cache their two text views in a tagged holder, so rebinding only rewrites the texts.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.GoodsDetail;

import java.util.List;

/**
 * 商品详情的商品参数：参数名 + 参数值
 */
public class GoodParamAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount and getView read it directly, so its size and contents at bind
     * time decide what is drawn.
     */
    private List<GoodsDetail.ParamsBean> data;
    private Context context;

    public GoodParamAdapter(List<GoodsDetail.ParamsBean> data, Context context) {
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
        viewHolder holder;
        // A new row gets a holder; a recycled row reads it back from the tag. Both paths end with
        // the same two setText calls.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_good_param, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_item_good_param_name);
            holder.tvValue = (TextView) convertView.findViewById(R.id.text_item_good_param_value);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a reused row never shows the previous item's name
        // or value.
        holder.tvName.setText(data.get(position).getName());
        holder.tvValue.setText(data.get(position).getValue());
        return convertView;
    }

    class viewHolder {
        TextView tvName;
        TextView tvValue;
    }
}
