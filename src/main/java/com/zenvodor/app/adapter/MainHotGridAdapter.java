/*
 * Fills a grid of goods cards with name, standard, price and image, reading each item from the
 * list passed in. Images load through ImageUtils.setImage. Rows reuse a viewHolder stored as the
 * view tag.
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
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.utils.ImageUtils;

import java.util.List;

public class MainHotGridAdapter extends BaseAdapter{
    private List<Goods> data;
    private Context context;

    public MainHotGridAdapter(List<Goods> data, Context context) {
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
        if (convertView==null){
            holder=new viewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_gridview_fragment_main_hot2,null);
            holder.tvName=convertView.findViewById(R.id.text_item_gridview_fragment_main_hot_name);
            holder.tvStandard=convertView.findViewById(R.id.text_item_gridview_fragment_main_hot_standard);
            holder.tvPrice=convertView.findViewById(R.id.text_item_gridview_fragment_main_hot_price);
            holder.image=convertView.findViewById(R.id.image_item_gridview_fragment_main_hot_image);
            convertView.setTag(holder);
        }else {
            holder=(viewHolder) convertView.getTag();
        }
        // Each item is read with position modulo the list size. Because getCount returns that
        // size, positions stay below it and the index equals position, e.g. 3 % 5 = 3.
        // getGoods_name must not return null, because equals is called on its result.
        if (!data.get(position%data.size()).getGoods_name().equals("")){
            holder.tvName.setText(data.get(position%data.size()).getGoods_name());
        }else {
            holder.tvName.setText(data.get(position%data.size()).getGoods_name());
        }
        // getGoods_standard is converted with toString, so it must not be null.
        holder.tvStandard.setText(data.get(position%data.size()).getGoods_standard().toString());
        // The price gets a ￥ prefix with no formatting, so a price of 12.5 appears as ￥12.5.
        holder.tvPrice.setText("￥"+data.get(position%data.size()).getGoods_sale_price());
        String img=data.get(position%data.size()).getGoods_image();
        ImageUtils.setImage(context,img,holder.image);

        return convertView;
    }

    class viewHolder{
        TextView tvName,tvStandard,tvPrice;
        ImageView image;
    }
}
