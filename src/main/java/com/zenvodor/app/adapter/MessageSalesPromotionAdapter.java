/*
 * Shows promotion messages as rows with a time, a title, a content text and an image. Each row is
 * inflated once and its views are cached in a holder kept in the view's tag. The stored add_time
 * is in seconds and is turned into milliseconds before DateUtil formats it. The image is loaded by
 * ImageUtils into the row's ImageView.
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
import com.zenvodor.app.model.SalesPromotion;
import com.zenvodor.app.util.DateUtil;
import com.zenvodor.app.utils.ImageUtils;

import java.util.List;

/**
 * 活动促销消息列表（旧版消息接口 userMessageList）
 */
public class MessageSalesPromotionAdapter extends BaseAdapter {
    /**
     * Held by reference and read on every bind; the caller updates it and then notifies the
     * adapter.
     */
    private List<SalesPromotion> data;
    private Context context;

    public MessageSalesPromotionAdapter(List<SalesPromotion> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_sales_promotion, null);
            holder.textView_sales_time = (TextView) convertView.findViewById(R.id.textView_sales_time);
            holder.textView_sales_typename = (TextView) convertView.findViewById(R.id.textView_sales_typename);
            holder.image_sales = (ImageView) convertView.findViewById(R.id.image_sales);
            holder.textView_sales_content = (TextView) convertView.findViewById(R.id.textView_sales_content);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Fetched once and reused for all four fields of the row.
        SalesPromotion salesPromotion = data.get(position);
        //add_time 为秒
        holder.textView_sales_time.setText(DateUtil.getDateHourFromMilliseconds(salesPromotion.getAdd_time() * 1000L));
        holder.textView_sales_typename.setText(salesPromotion.getMessage_title());
        holder.textView_sales_content.setText(salesPromotion.getMessage_content());
        // When a row is recycled, the same ImageView is handed the URL of the message now bound to
        // it.
        ImageUtils.setImage(context, salesPromotion.getImg_url(), holder.image_sales);
        return convertView;
    }

    /**
     * One row's views, filled in getView when the row is inflated.
     */
    class viewHolder {
        TextView textView_sales_time, textView_sales_typename, textView_sales_content;
        ImageView image_sales;
    }
}
