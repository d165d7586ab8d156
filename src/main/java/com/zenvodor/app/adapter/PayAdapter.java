/*
 * Renders payment options with an icon chosen by the payment id, its name, an optional remaining
 * balance and a highlighted background for the selected option. Selection lives in each Payment's
 * isSelect flag, so whoever changes it must refresh the adapter for the highlight to move. Rows
 * are recycled through a viewHolder stored as the tag.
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
import com.zenvodor.app.domin.Payment;

import java.util.List;

public class PayAdapter extends BaseAdapter {
    private List<Payment> data;
    private Context context;

    public PayAdapter(List<Payment> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_type, null);
            holder.image_pay_type = convertView.findViewById(R.id.image_pay_type);
            holder.text_pay_balance = convertView.findViewById(R.id.text_pay_balance);
            holder.text_pay_type_name = convertView.findViewById(R.id.text_pay_type_name);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        Payment payment = data.get(position);
        // Ids "1" to "4" each pick their own drawable, and any other id falls back to whitepay.
        // getId must not return null, since a switch on a null String throws NullPointerException.
        switch (payment.getId()) {
            case "1":
                holder.image_pay_type.setImageDrawable(context.getResources().getDrawable(R.drawable.alipay));
                break;
            case "2":
                holder.image_pay_type.setImageDrawable(context.getResources().getDrawable(R.drawable.wxpay));
                break;
            case "3":
                holder.image_pay_type.setImageDrawable(context.getResources().getDrawable(R.drawable.sendpay));
                break;
            case "4":
                holder.image_pay_type.setImageDrawable(context.getResources().getDrawable(R.drawable.balancepay));
                break;
            default:
                holder.image_pay_type.setImageDrawable(context.getResources().getDrawable(R.drawable.whitepay));
                break;
        }
        holder.text_pay_type_name.setText(payment.getName());
        // The balance line appears only for a non-null, non-empty balance; for example, "50" shows
        // 剩余额度¥50. Otherwise the line is GONE, so the row collapses.
        if (payment.getBalance() != null && !payment.getBalance().equals("")) {
            holder.text_pay_balance.setVisibility(View.VISIBLE);
            holder.text_pay_balance.setText("剩余额度¥" + payment.getBalance());
        } else {
            holder.text_pay_balance.setVisibility(View.GONE);
        }

        // The background is set in both branches because a recycled row may carry the previous
        // option's highlight. Selected rows get text_f5 and all others get white.
        if (payment.isSelect()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.text_f5));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class viewHolder {
        TextView text_pay_type_name;
        TextView text_pay_balance;
        ImageView image_pay_type;
    }
}
