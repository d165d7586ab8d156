/*
 * Shows a grid of Classification.DataBean options, each a text cell with its name. A cell whose
 * is_check() is true gets white text on the filled rounded background. Other cells get the regular
 * text color on a bordered background. To change the selection, update is_check on the items and
 * call notifyDataSetChanged.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.Classification;

import java.util.List;

/**
 * “更多”筛选弹窗中的选项宫格，选中项高亮
 */
public class BrandMoreAdapter extends BaseAdapter {
    private List<Classification.DataBean> data;
    private Context context;

    public BrandMoreAdapter(List<Classification.DataBean> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_more, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.text_item_brand_more_name);
        tvName.setText(data.get(position).getName());
        // Both branches set the color and the background. Because cells are recycled, setting only
        // one branch would leave a reused cell with the previous item's look.
        if (data.get(position).is_check()) {
            tvName.setTextColor(context.getResources().getColor(R.color.white));
            tvName.setBackgroundResource(R.drawable.corner_radius_shop_options);
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.main_test_color));
            tvName.setBackgroundResource(R.drawable.bg_text_black_border);
        }
        return convertView;
    }
}
