/*
 * Shows system messages as rows of title, time and content, taken straight from each
 * SystemMessage. Rows are inflated once and reuse their three TextViews through a holder kept in
 * the view's tag. The list is held by reference, so the caller changes it and then notifies the
 * adapter.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.SystemMessage;

import java.util.List;

/**
 * 系统消息列表：标题、时间、内容
 */
public class SystemMessageAdapter extends BaseAdapter {
    private List<SystemMessage> data;
    private Context context;

    public SystemMessageAdapter(List<SystemMessage> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.text_item_system_message_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.text_item_system_message_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.text_item_system_message_content);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Fetched once and reused for all three fields.
        SystemMessage systemMessage = data.get(position);
        holder.tvTitle.setText(systemMessage.getTitle());
        // The time is shown as the string the model holds, with no conversion, unlike the
        // promotion list, which formats seconds.
        holder.tvTime.setText(systemMessage.getTime());
        holder.tvContent.setText(systemMessage.getContent());
        return convertView;
    }

    /**
     * Caches the title, time and content views of one row.
     */
    class viewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
    }
}
