/*
 * Shows distribution orders as rows with the buyer's name, order number, order amount and rebate
 * coins. Each bind fetches one DistributionOrder and writes all four texts, which lets recycled
 * rows reuse their cached ViewHolder safely.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.DistributionOrder;

import java.util.List;

/**
 * 分销订单：下单人、订单号、订单金额、返利金币
 */
public class DistributionOrderAdapter extends BaseAdapter {
    private Context context;
    private List<DistributionOrder> data;

    public DistributionOrderAdapter(Context context, List<DistributionOrder> data) {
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
        // Inflation and the four findViewById lookups happen only for a new row. Reused rows take
        // their views from the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_distribution_order, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dis_order_name);
            holder.tvSn = (TextView) convertView.findViewById(R.id.tv_item_dis_order_sn);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_item_dis_order_amount);
            holder.tvRebate = (TextView) convertView.findViewById(R.id.tv_item_dis_order_rebate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The order is read once and shared by the four setText calls below.
        DistributionOrder order = data.get(position);
        holder.tvName.setText(order.getReal_name());
        // A fixed label is prepended to the raw order number. The amount line below does the same
        // and adds a currency sign.
        holder.tvSn.setText("订单号：" + order.getOrder_sn());
        holder.tvAmount.setText("订单金额：\u00a5" + order.getOrder_amount());
        // The rebate shows with a leading plus and no formatting. For example, a getVirtual_money
        // of 5 displays as "+5".
        holder.tvRebate.setText("+" + order.getVirtual_money());
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvSn, tvAmount, tvRebate;
    }
}
