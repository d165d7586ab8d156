/*
 * Shows delivery dates as the left column of the time picker. The row whose ShippingTime has
 * isSelect true gets base_color text on white; the others get main_test_color text on gray_ef.
 * Selection is kept in the data items, so the caller marks one item and notifies the adapter. No
 * holder is used, and the TextView is looked up on every bind.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.ShippingTime;

import java.util.List;

/**
 * 配送时间弹窗左侧的日期列表，选中日期高亮
 */
public class ShippingDateAdapter extends BaseAdapter {
    private List<ShippingTime> data;
    private Context context;

    public ShippingDateAdapter(List<ShippingTime> data, Context context) {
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
        // Inflates only when there is no view to reuse; the lookup below runs on every bind either
        // way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shipping_time, null);
        }
        TextView tvDate = (TextView) convertView.findViewById(R.id.text_item_shipping_time);
        tvDate.setText(data.get(position).getDate());
        // Both branches set the text and background colors, so a reused row drops the highlight of
        // the date it showed before.
        if (data.get(position).isSelect()) {
            tvDate.setTextColor(context.getResources().getColor(R.color.base_color));
            tvDate.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            tvDate.setTextColor(context.getResources().getColor(R.color.main_test_color));
            tvDate.setBackgroundColor(context.getResources().getColor(R.color.gray_ef));
        }
        return convertView;
    }
}
