/*
 * Lists team members with an avatar, the real name with a level suffix, and the phone. The
 * right-hand text depends on the type passed to the constructor. With "team" it shows the
 * registration date in dark text; with any other value it shows a ¥ amount in green. Both texts
 * and colours are set on every bind, so recycled rows pick up the correct style.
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

public class MyTeamAdapter extends BaseAdapter {
    private List<MyFriends> data;
    private Context context;
    /**
     * Only the exact string "team" selects the date mode; every other value, null excepted,
     * selects the money mode.
     */
    private String type;
    public MyTeamAdapter(Context context, List<MyFriends> data, String type) {
        this.context=context;
        this.data=data;
        this.type=type;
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
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_my_team,null);
            holder.imageView=(CircleImageView)convertView.findViewById(R.id.image_item_list_my_team);
            holder.tvName=(TextView)convertView.findViewById(R.id.tv_item_list_my_team_name);
            holder.tvPhone=(TextView) convertView.findViewById(R.id.tv_item_list_my_team_phone);
            holder.tvRight=(TextView)convertView.findViewById(R.id.tv_item_list_my_team_right);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // Border colour and zero width are set on each bind, so no frame shows around the circular
        // avatar.
        holder.imageView.setBorderColor(context.getResources().getColor(R.color.white));
        holder.imageView.setBorderWidth(0);
        Picasso.with(context)
                .load(data.get(position).getHeadimg())
                .placeholder(R.drawable.no_picture)
                .error(R.drawable.no_picture)
                .into(holder.imageView);
        // Level "1" gets the first-level suffix, and every other level string, not only "2", gets
        // the second-level suffix.
        if(data.get(position).getLevel().equals("1")){
            holder.tvName.setText(data.get(position).getReal_name()+"(一级)");
        }else {
            holder.tvName.setText(data.get(position).getReal_name()+"(二级)");
        }
        holder.tvPhone.setText(data.get(position).getMobile_phone());
        if(type.equals("team")){
            // Seconds are turned into milliseconds with a long multiplier before formatting, so
            // large timestamps do not overflow int arithmetic.
            holder.tvRight.setText(DateUtil.getDateFromLong(data.get(position).getReg_time()*1000l));
            holder.tvRight.setTextColor(context.getResources().getColor(R.color.black_39));
        }else {
            // The money is shown as-is after the ¥ sign, with no formatting or rounding here.
            holder.tvRight.setText("¥"+data.get(position).getMoney());
            holder.tvRight.setTextColor(context.getResources().getColor(R.color.bg_add_green));
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView imageView;
        TextView tvName;
        TextView tvPhone;
        TextView tvRight;
    }
}
