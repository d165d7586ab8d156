/*
 * Lists order remark options, each with an icon-font check mark and its text. The checked state
 * lives in each Remark's isCheck flag, so the caller toggles items and refreshes the adapter.
 * Nothing here clears the other items, which is why several remarks can be checked at once. Rows
 * reuse views through a holder in the tag.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.Remark;

import java.util.List;

/**
 * 订单备注选择列表，可多选
 */
public class SendMsgAdapter extends BaseAdapter {

    private List<Remark> data;
    private Context context;

    public SendMsgAdapter(List<Remark> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.send_item, null);
            holder.tvcheck = (TextView) convertView.findViewById(R.id.text_send_type_check);
            holder.tvname = (TextView) convertView.findViewById(R.id.text_send_type);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tvname.setText(data.get(position).getRemark());
        // Checked rows show the radio_check glyph, with base_color on both the mark and the name.
        // Unchecked rows show radio_uncheck in gray_send with the name in main_test_color. Each
        // branch sets all three properties, so a recycled row never keeps the previous row's look.
        if (data.get(position).isCheck()) {
            holder.tvcheck.setText(context.getResources().getString(R.string.radio_check));
            holder.tvcheck.setTextColor(context.getResources().getColor(R.color.base_color));
            holder.tvname.setTextColor(context.getResources().getColor(R.color.base_color));
        } else {
            holder.tvcheck.setText(context.getResources().getString(R.string.radio_uncheck));
            holder.tvcheck.setTextColor(context.getResources().getColor(R.color.gray_send));
            holder.tvname.setTextColor(context.getResources().getColor(R.color.main_test_color));
        }
        // The radio glyph strings render as icons only in this asset font, which is loaded from
        // assets again for every bound row.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        holder.tvcheck.setTypeface(iconfont);
        return convertView;
    }

    /**
     * The check-mark view and the remark text view of one row.
     */
    class viewHolder {
        TextView tvcheck;
        TextView tvname;
    }
}
