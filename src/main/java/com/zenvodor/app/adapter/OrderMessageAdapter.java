/*
 * Lists order messages, setting each row's time, note, delivery address and customer line from the
 * OrderMessage at the matching position. Rows reuse a viewHolder from the view's tag, and every
 * text is reassigned on each bind so recycled rows show no leftover data.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.OrderMessage;

import java.util.List;

public class OrderMessageAdapter extends BaseAdapter {
    private List<OrderMessage> data;
    private Context context;

    public OrderMessageAdapter(List<OrderMessage> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ordermessage, null);
            holder.textView_order_time = convertView.findViewById(R.id.textView_order_time);
            holder.textView_order_message = convertView.findViewById(R.id.textView_order_message);
            holder.textView_order_address = convertView.findViewById(R.id.textView_order_address);
            holder.textView_order_customer = convertView.findViewById(R.id.textView_order_customer);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Position indexes the list directly, so it must stay below getCount, which the list view
        // ensures.
        OrderMessage orderMessage = data.get(position);
        holder.textView_order_time.setText(orderMessage.getTime());
        holder.textView_order_message.setText(orderMessage.getOrder_note());
        holder.textView_order_address.setText("送货地址：" + orderMessage.getOrder_address());
        // The customer line combines name and phone as 客户： name (phone), so customer A with phone
        // 123 shows 客户： A (123). String concatenation prints null for a missing field rather than
        // failing.
        holder.textView_order_customer.setText("客户： " + orderMessage.getCustomer_name() + " (" + orderMessage.getCustomer_phone() + ")");
        return convertView;
    }

    class viewHolder {
        TextView textView_order_time;
        TextView textView_order_message;
        TextView textView_order_address;
        TextView textView_order_customer;
    }
}
