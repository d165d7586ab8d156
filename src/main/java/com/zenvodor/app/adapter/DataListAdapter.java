/*
 * Lists DataBoard entries as one row each, with a date and a purchase amount. Row views are cached
 * in a tagged ViewHolder, so only the two texts are rewritten when a view is reused.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.DataBoard;

import java.util.List;

/**
 * 进货数据明细（本周/本月/本季/本年）：日期与进货金额
 */
public class DataListAdapter extends BaseAdapter {
    private Context context;
    private List<DataBoard> data;

    public DataListAdapter(Context context, List<DataBoard> data) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created only on inflation. A reused view must already carry it as its tag,
        // or the cast in the else branch fails.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_data_list, null);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_data_list_date);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_item_data_list_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDate.setText(data.get(position).getDate());
        // The value from getMoney is appended after a currency sign with no number formatting. For
        // example, "120.00" shows as the sign followed by 120.00.
        holder.tvMoney.setText("\u00a5" + data.get(position).getMoney());
        return convertView;
    }

    class ViewHolder {
        TextView tvDate, tvMoney;
    }
}
