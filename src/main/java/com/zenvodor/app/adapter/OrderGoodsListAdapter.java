/*
 * Shows the goods of an order as a flat, read-only list. Each row binds one CarGoods.GoodChild:
 * its name, attribute text, price prefixed with "￥", quantity prefixed with "×" and a thumbnail.
 * Views are cached in a holder through the row tag and recycled. No click handling is set up here.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.CarGoods;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 订单详情商品数据的adapter
 */
public class OrderGoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<CarGoods.GoodChild> data;

    public OrderGoodsListAdapter(List<CarGoods.GoodChild> data, Context context) {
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A new row is inflated only when none is being recycled, and its views are kept in the
        // tag for reuse.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_list_child, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image_item_goods_list_child);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_item_goods_list_child_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.text_item_goods_list_child_content);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.text_item_goods_list_child_price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.text_item_goods_list_child_count);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final CarGoods.GoodChild goods = data.get(position);
        //名字
        holder.tvName.setText(goods.getGoods_name());
        holder.tvContent.setText(goods.getAttr_str());
        holder.tvPrice.setText("￥" + goods.getGoods_price());
        holder.tvCount.setText("×" + goods.getGoods_number());

        // The no_picture drawable is shown while the thumbnail loads and if loading fails.
        Picasso.with(context).load(goods.getGoods_thumb()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(holder.image);

        return convertView;
    }

    /**
     * Holds one row's views so a recycled row is rebound without repeated findViewById calls.
     */
    class viewHolder {
        ImageView image;
        TextView tvName;
        TextView tvContent;
        TextView tvPrice;
        TextView tvCount;
    }
}
