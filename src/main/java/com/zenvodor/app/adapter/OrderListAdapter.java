/*
 * Shows orders as rows with the order number, consignee and phone, shipping name and amount.
 * Clicking a row opens the order detail page with the order's id and amount. When the adapter's
 * type is "topay", each row also shows a pay button that opens the payment popup for that row's
 * order. The type is fixed in the constructor, so one adapter shows the pay button either on every
 * row or on none.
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
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.model.Order;
import com.zenvodor.app.popupwindow.ShowPayWayPopupWindow;

import java.util.List;

/**
 * 我的订单列表，点击进入订单详情；待付款（type 为 "topay"）的订单显示“去付款”
 */
public class OrderListAdapter extends BaseAdapter {
    private Activity context;
    private List<Order> data;
    /**
     * Only the exact, case-sensitive string "topay" shows the pay button; null is allowed because
     * equals is called on the literal.
     */
    private String type;

    public OrderListAdapter(Activity context, List<Order> data, String type) {
        this.context = context;
        this.data = data;
        this.type = type;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
            holder.tvSn = (TextView) convertView.findViewById(R.id.tv_item_order_list_sn);
            holder.tvConsignee = (TextView) convertView.findViewById(R.id.tv_item_order_list_consignee);
            holder.tvShipping = (TextView) convertView.findViewById(R.id.tv_item_order_list_shipping);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_item_order_list_amount);
            holder.tvPay = (TextView) convertView.findViewById(R.id.tv_item_order_list_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so that both click listeners created below capture this row's order.
        final Order order = data.get(position);
        holder.tvSn.setText("订单号：" + order.getOrderNo());
        holder.tvConsignee.setText(order.getConsignee() + "  " + order.getTel());
        holder.tvShipping.setText(order.getShipping_name());
        holder.tvAmount.setText("\u00a5" + order.getOrder_amount());
        // Both branches set the visibility, so a recycled row never keeps the state it had before.
        if ("topay".equals(type)) {
            holder.tvPay.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on each bind, so a recycled row pays for the
            // order now shown, not the one it showed before.
            holder.tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPayWayPopupWindow.show(context, v, order.getOrder_amount(), false, order, "order");
                }
            });
        } else {
            holder.tvPay.setVisibility(View.GONE);
        }
        // Set on every bind for the same reason, so the whole row opens the detail page of the
        // order it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, OrderDetailActivity.class);
                // The id is sent through String.valueOf, so the detail page must read "orderId" as
                // a String.
                it.putExtra("orderId", String.valueOf(order.getOrder_id()));
                it.putExtra("order_money", order.getOrder_amount());
                context.startActivity(it);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvSn, tvConsignee, tvShipping, tvAmount, tvPay;
    }
}
