/*
 * Shows the time slots of one date, ShippingTime.SendTime items, reusing the item_shipping_time
 * row layout of the date list. A selected slot is marked by base_color text alone, and the
 * background stays as the layout inflated it. The selection lives in each item's isSelect flag,
 * set by the caller before notifying.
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
 * 配送时间弹窗右侧的时间段列表，选中时间段高亮
 */
public class ShippingTimeAdapter extends BaseAdapter {
    private List<ShippingTime.SendTime> data;
    private Context context;

    public ShippingTimeAdapter(List<ShippingTime.SendTime> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shipping_time, null);
        }
        // Looked up on every bind because no holder is kept.
        TextView tvTime = (TextView) convertView.findViewById(R.id.text_item_shipping_time);
        tvTime.setText(data.get(position).getTime());
        // Only the text color changes, unlike the date list, which also switches the background.
        if (data.get(position).isSelect()) {
            tvTime.setTextColor(context.getResources().getColor(R.color.base_color));
        } else {
            tvTime.setTextColor(context.getResources().getColor(R.color.main_test_color));
        }
        return convertView;
    }
}
