/*
 * Backs a list of phone-number strings so the user can pick one when a contact has several. Each
 * row is one inflated layout whose text view shows the string at that position.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;

import java.util.List;

/**
 * 联系人有多个手机号时，选择手机号的列表
 */
public class CheckPhoneNumAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes to it show
     * up after notifyDataSetChanged.
     */
    private List<String> data;
    private Context context;

    public CheckPhoneNumAdapter(List<String> data, Context context) {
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
        // A recycled row skips inflation. The text below is overwritten on every call, so a reused
        // row never keeps the number it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_phone_num, null);
        }
        TextView tvPhone = (TextView) convertView.findViewById(R.id.text_item_check_phone_num);
        tvPhone.setText(data.get(position));
        return convertView;
    }
}
