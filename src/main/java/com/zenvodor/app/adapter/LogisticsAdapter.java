/*
 * Shows logistics records as a timeline list. Each row gets a time, a message built from the
 * record's type and remarks, a fixed status icon, and a connector view that is hidden on the last
 * row. Views are reused through a viewHolder kept in the row's tag.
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
import com.zenvodor.app.domin.Logistics;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
    private List<Logistics> data;
    private Context context;

    public LogisticsAdapter(List<Logistics> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics, null);
            holder.text_order_time = convertView.findViewById(R.id.text_order_time);
            holder.text_order_message = convertView.findViewById(R.id.text_order_message);
            holder.image_status = convertView.findViewById(R.id.image_status);
            holder.view_status = convertView.findViewById(R.id.view_status);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        Logistics logistics = data.get(position);
        // On the last row the connector is made INVISIBLE rather than GONE, so the layout keeps
        // its space. It is set back to VISIBLE on other rows because a recycled view may have come
        // from the last position.
        if (position == data.size() - 1) {
            holder.view_status.setVisibility(View.INVISIBLE);
        } else {
            holder.view_status.setVisibility(View.VISIBLE);
        }
        holder.image_status.setImageDrawable(context.getResources().getDrawable(R.drawable.status));
        holder.text_order_time.setText(logistics.getCreate_at());
        // The type is wrapped in 【】 ahead of the remarks, so type A with remarks B reads 【A】B.
        holder.text_order_message.setText("【" + logistics.getType() + "】" + logistics.getRemarks());

        return convertView;
    }

    class viewHolder {
        TextView text_order_time;
        TextView text_order_message;
        ImageView image_status;
        View view_status;
    }
}
