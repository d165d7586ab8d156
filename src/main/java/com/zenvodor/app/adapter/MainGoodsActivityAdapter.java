/*
 * Outer list of home-page promotions, with one row per MainGoodsList: a title above a nested
 * GridView filled by a MainHotGridAdapter over that entry's goods. Tapping a goods cell starts
 * GoodsDetailActivity with that goods id and a "from" extra of "1". Each bind rebuilds the inner
 * adapter and listener, so a recycled row always reflects its current promotion.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.MainGoodsList;

import java.util.List;

/**
 * 首页活动商品列表：每行一个活动标题 + 商品宫格（MainHotGridAdapter）
 */
public class MainGoodsActivityAdapter extends BaseAdapter {
    private List<MainGoodsList> data;
    private Context context;

    public MainGoodsActivityAdapter(List<MainGoodsList> data, Context context) {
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
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_goods_activity, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.text_item_main_goods_activity_title);
            holder.grid = (GridView) convertView.findViewById(R.id.grid_item_main_goods_activity);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Made final so the click listener below can capture this row's goods list.
        final List<Goods> goods = data.get(position).getGoods();
        holder.tvTitle.setText(data.get(position).getTitle());
        // A new inner adapter is built on each bind, so a reused row's grid shows only the current
        // entry's goods.
        holder.grid.setAdapter(new MainHotGridAdapter(goods, context));
        //点击商品进入商品详情
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goodid", goods.get(position).getGoods_id());
                // Every product opened from this list carries the same "from" value of "1".
                intent.putExtra("from", "1");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class viewHolder {
        TextView tvTitle;
        GridView grid;
    }
}
