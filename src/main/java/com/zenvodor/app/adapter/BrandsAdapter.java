/*
 * Shows a grid of images that Picasso loads from each HomeImage's ad_code. Tapping a cell opens
 * BrandGoodsActivity with that item's ad_type_id as the "id" extra.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.BrandGoodsActivity;
import com.zenvodor.app.domin.HomeImage;

import java.util.List;

/**
 * 品牌 logo 宫格（大牌云集、首页品牌制造商），点击进入该品牌的商品
 */
public class BrandsAdapter extends BaseAdapter {
    private Context context;
    private List<HomeImage> data;

    public BrandsAdapter(Context context, List<HomeImage> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brands, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_item_brands);
        // no_picture is shown while loading and if the load fails. Picasso cancels any earlier
        // load into the same recycled ImageView, so an old logo does not appear in a reused cell.
        Picasso.with(context).load(data.get(position).getAd_code()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(imageView);
        // The listener is set again on every bind, so a recycled cell opens the item at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, BrandGoodsActivity.class);
                it.putExtra("id", data.get(position).getAd_type_id());
                // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in needs to be an
                // Activity for this start to work.
                context.startActivity(it);
            }
        });
        return convertView;
    }
}
