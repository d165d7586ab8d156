/*
 * Lists friends by reusing the rebate-detail row layout. Each row shows an avatar, user name,
 * phone, a fixed label in the former money slot, and the registration date. Styling is reapplied
 * on every bind, so recycled rows always look the same.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.MyFriends;
import com.zenvodor.app.util.DateUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter {
    private List<MyFriends> data;
    private Context context;
    /**
     * Keeps the caller's list reference; getCount and getView read it directly, so callers must
     * call notifyDataSetChanged after changing it.
     */
    public MyFriendAdapter(Context context, List<MyFriends> data) {
        this.context=context;
        this.data=data;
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
        if(convertView==null){
            holder=new viewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_rebate_details,null);
            holder.image=(CircleImageView)convertView.findViewById(R.id.image_item_rebate_detail);
            holder.tvName=(TextView)convertView.findViewById(R.id.text_item_rebate_detail_title);
            holder.tvPhone=(TextView)convertView.findViewById(R.id.text_item_rebate_detail_content);
            holder.tvTextTime=(TextView)convertView.findViewById(R.id.text_item_rebate_detail_money);
            holder.tvTime=(TextView)convertView.findViewById(R.id.text_item_rebate_detail_time);
            convertView.setTag(holder);
        }else {
            holder=(viewHolder) convertView.getTag();
        }
        // The view holding money in the rebate layout is turned into a fixed black label at 54%
        // opacity on every bind.
        holder.tvTextTime.setText("加入时间");
        holder.tvTextTime.setTextColor(context.getResources().getColor(R.color.black));
        holder.tvTextTime.setAlpha(0.54f);
        // A zero-width border removes the circular frame that the shared layout may define.
        holder.image.setBorderWidth(0);
        holder.image.setBorderColor(context.getResources().getColor(R.color.white));
        Picasso.with(context)
                .load(data.get(position).getHeadimg())
                .error(R.drawable.no_picture)//出错显示默认资源
                .placeholder(R.drawable.no_picture)//加载时默认显示资源
                .into(holder.image);
        holder.tvName.setText(data.get(position).getUser_name());
        holder.tvPhone.setText(data.get(position).getMobile_phone());
        // reg_time is in seconds and becomes milliseconds. The 1000l literal keeps the product in
        // long arithmetic, so 1700000000 becomes 1700000000000 instead of overflowing an int.
        String time= DateUtil.getDateFromLong(data.get(position).getReg_time()*1000l);
        holder.tvTime.setText(time);
        // setTextSize(float) takes scaled pixels, so the date uses 14sp whatever the layout sets.
        holder.tvTime.setTextSize(14);
        return convertView;
    }
    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class viewHolder {
        CircleImageView image;
        TextView tvName;
        TextView tvPhone;
        TextView tvTextTime;
        TextView tvTime;
    }
}
