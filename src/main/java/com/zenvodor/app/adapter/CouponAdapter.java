/*
 * Shows coupons by name and description. Two flags fixed at construction style the whole list:
 * usable picks the name colour, and selectable shows a per-row check marker driven by each
 * Coupon's isSelected. Row views are looked up once per inflation and kept in a ViewHolder stored
 * as the view's tag.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.Coupon;

import java.util.List;

/**
 * 我的优惠券列表
 * usable 为 false 时（已失效）置灰；selectable 为 true 时（下单选券）显示选中标记
 */
public class CouponAdapter extends BaseAdapter {
    private List<Coupon> data;
    private Context context;
    /**
     * Applies to every row alike. False greys every name with black_99 instead of color_e76925.
     */
    private boolean usable;
    /**
     * When false, the marker is hidden with GONE, so it takes no space in the row.
     */
    private boolean selectable;

    public CouponAdapter(List<Coupon> data, Context context, boolean usable, boolean selectable) {
        this.data = data;
        this.context = context;
        this.usable = usable;
        this.selectable = selectable;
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
        // A null convertView means a fresh inflation, so the holder is built and tagged here.
        // Later binds of the same view read that holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_coupon_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_coupon_desc);
            holder.tvCheck = (TextView) convertView.findViewById(R.id.tv_item_coupon_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coupon coupon = data.get(position);
        holder.tvName.setText(coupon.getType_name());
        holder.tvDesc.setText(coupon.getType_desc_1());
        holder.tvName.setTextColor(context.getResources().getColor(usable ? R.color.color_e76925 : R.color.black_99));
        // Visibility is set in both branches so that a recycled row always matches the list's
        // mode.
        if (selectable) {
            holder.tvCheck.setVisibility(View.VISIBLE);
            // For example, a coupon with isSelected true shows radio_check in base_color, and one
            // with false shows radio_uncheck in gray_send. Toggling the model and refreshing the
            // adapter redraws the marker.
            holder.tvCheck.setText(context.getResources().getString(coupon.isSelected() ? R.string.radio_check : R.string.radio_uncheck));
            holder.tvCheck.setTextColor(context.getResources().getColor(coupon.isSelected() ? R.color.base_color : R.color.gray_send));
        } else {
            holder.tvCheck.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvDesc, tvCheck;
    }
}
