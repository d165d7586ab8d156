/*
 * Shows the second-level shop categories in the left column. The item with isChecked true is drawn
 * with base_color text on white; the others use main_test_color on gray_ef. The checked flag lives
 * in each CategorySecond, so the caller moves it between items and then notifies the adapter.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.CategorySecond;

import java.util.List;

/**
 * 商城左侧二级分类列表，选中项高亮
 */
public class ShopLeftSecondAdapter extends BaseAdapter {
    private List<CategorySecond> data;
    private Context context;

    public ShopLeftSecondAdapter(List<CategorySecond> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_left_second, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.text_item_shop_left_second_name);
        // Read once and reused for both the name and the checked state.
        CategorySecond categorySecond = data.get(position);
        tvName.setText(categorySecond.getName());
        // Both branches set the foreground and background colors, so a recycled row takes on the
        // state of the item now bound to it.
        if (categorySecond.isChecked()) {
            tvName.setTextColor(context.getResources().getColor(R.color.base_color));
            tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.main_test_color));
            tvName.setBackgroundColor(context.getResources().getColor(R.color.gray_ef));
        }
        return convertView;
    }
}
