/*
 * Binds a list of RebateDetail records to list rows and reuses the account-balance row layout for
 * each rebate. getView inflates a row only when no recycled view is given, keeps its child views
 * in a viewHolder stored as the view's tag, and then fills those views from the record at that
 * position. Each row shows the referral's avatar, a fixed rebate title, a level label taken from
 * parent_affiliate, a green amount prefixed with a plus sign, and the record time split into two
 * short parts.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.RebateDetail;
import com.zenvodor.app.util.DateUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RebateDetailAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list reference rather than a copy, so getCount and getView
     * always read the list's current contents.
     */
    private List<RebateDetail> data;
    private Context context;

    public RebateDetailAdapter(List<RebateDetail> data, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are looked up once; a recycled row gets the same holder back from its tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_item_account_balance, null);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.text_item_list_item_account_balance_month);
            holder.tvHour = (TextView) convertView.findViewById(R.id.text_item_list_item_account_balance_hour);
            holder.image = (CircleImageView) convertView.findViewById(R.id.image_item_balance_head_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.text_item_list_item_account_balance_category);
            holder.tvContent = (TextView) convertView.findViewById(R.id.text_item_list_item_account_balance_content);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.text_item_list_item_account_balance_money);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.image.setVisibility(View.VISIBLE);

        holder.image.setBorderColor(context.getResources().getColor(R.color.white));
        holder.image.setBorderWidth(0);

        // The no_picture drawable shows while the image loads and again if it fails, so a reused
        // row never keeps the previous record's avatar.
        Picasso.with(context).load(data.get(position).getHeadimg()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(holder.image);

        holder.tvTitle.setText("推荐返利");

        // Only the values "1" and "2" set the content text, each followed by the referral's real
        // name; equals is called on the field itself, so the field must not be null.
        if (data.get(position).getParent_affiliate().equals("1")) {
            holder.tvContent.setText("一级返利 " + data.get(position).getReal_name());
        } else if (data.get(position).getParent_affiliate().equals("2")) {
            holder.tvContent.setText("二级返利 " + data.get(position).getReal_name());
        }

        holder.tvMoney.setText("+" + data.get(position).getVirtual_money());
        holder.tvMoney.setTextColor(context.getResources().getColor(R.color.bg_add_green));

        // The stored time is in seconds and is scaled to milliseconds; the long literal makes the
        // multiplication run in long, so a value like 1,700,000,000 seconds does not overflow int.
        String time = DateUtil.getStringDateFromMilliseconds(data.get(position).getTime() * 1000L);
        // Characters 5 to 9 and 11 to 15 are cut from the formatted string, so the formatted
        // string must have at least 16 characters.
        String month = time.substring(5, 10);
        String hour = time.substring(11, 16);

        holder.tvMonth.setText(month);
        holder.tvHour.setText(hour);

        return convertView;
    }


    class viewHolder {
        TextView tvMonth;
        CircleImageView image;
        TextView tvTitle;
        TextView tvContent;
        TextView tvMoney;
        TextView tvHour;

    }
}
