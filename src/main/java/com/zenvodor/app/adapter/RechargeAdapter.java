/*
 * Lists recharge options, one row per Recharge.DataBean, showing the amount and a gift label only
 * when the gift value is above zero. Each row is inflated once, and its child views are kept in a
 * holder stored in the view's tag, so recycled rows skip the lookups.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.Recharge;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    /**
     * Kept by reference, so count and rows are read from this list on every call.
     */
    private List<Recharge.DataBean> data;
    private Context context;

    public RechargeAdapter(List<Recharge.DataBean> data, Context context) {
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
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // attached as the tag; otherwise the holder saved at inflation comes back from getTag.
        if (convertView==null){
            holder=new viewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_racharge_money,null);
            holder.text_recharge_gift= (TextView) convertView.findViewById(R.id.text_recharge_gift);
            holder.text_recharge_money= (TextView) convertView.findViewById(R.id.text_recharge_money);
            holder.frameLayout_recharge= (FrameLayout) convertView.findViewById(R.id.frameLayout_recharge);
            holder.linear_recharge= (LinearLayout) convertView.findViewById(R.id.linear_recharge);
            convertView.setTag(holder);
        }else {
            holder= (viewHolder) convertView.getTag();
        }
        Recharge.DataBean dataBean=data.get(position);
        // The gift string is parsed with Double.valueOf, so it must be numeric: "5" shows the
        // label with 5 appended to the prefix, while "0" hides it. Both branches set visibility
        // because a recycled row may still carry the previous row's state, and GONE also frees the
        // label's space.
        if(Double.valueOf(dataBean.getGift())>0){
            holder.text_recharge_gift.setVisibility(View.VISIBLE);
            holder.text_recharge_gift.setText("赠"+dataBean.getGift());
        }else {
            holder.text_recharge_gift.setVisibility(View.GONE);
        }
        holder.text_recharge_money.setText(dataBean.getMoney());
        return convertView;
    }
    /**
     * Caches the child views found at inflation, so getView only fills in values.
     */
    class viewHolder{
        public TextView text_recharge_gift;
        public TextView text_recharge_money;
        public FrameLayout frameLayout_recharge;
        public LinearLayout linear_recharge;
    }
}
