/*
 * Lists saved delivery addresses with the consignee, phone, address and a default badge. Each
 * row's edit button opens EditAddressActivity with that row's address. No row click listener is
 * set here, so picking a row is left to whoever hosts the list. Rows use a holder kept in the
 * view's tag.
 */
package com.zenvodor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.EditAddressActivity;
import com.zenvodor.app.model.ReceiveAddress;

import java.util.List;

/**
 * 收货地址列表（旧版 ManageAdressActivity）
 * from 为 "sub" 时是提交订单选地址，点击行由页面返回所选地址
 */
public class ReceiveAddressAdapter extends BaseAdapter {
    private Activity activity;
    private List<ReceiveAddress> data;

    public ReceiveAddressAdapter(Activity activity, List<ReceiveAddress> data, String from) {
        this.activity = activity;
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
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_receive_address, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_address_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_address_phone);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_address_detail);
            holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_item_address_default);
            holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_item_address_edit);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Used for the displayed fields; the edit click below reads the list again by position.
        ReceiveAddress address = data.get(position);
        holder.tvName.setText(address.getConsignee());
        holder.tvPhone.setText(address.getMobile());
        holder.tvAddress.setText(address.getAddress());
        // The badge shows only when isdefault is exactly 1. Any other value, 0 included, hides it,
        // and setting it both ways keeps recycled rows correct.
        holder.tvDefault.setVisibility(address.getIsdefault() == 1 ? View.VISIBLE : View.GONE);
        //编辑地址
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, EditAddressActivity.class);
                it.putExtra("from", "edit");
                // The element is read when the button is pressed, so the editor receives whatever
                // the list holds at that index at that moment.
                it.putExtra("data", data.get(position));
                activity.startActivity(it);
            }
        });
        return convertView;
    }

    class viewHolder {
        TextView tvName, tvPhone, tvAddress, tvDefault, tvEdit;
    }
}
