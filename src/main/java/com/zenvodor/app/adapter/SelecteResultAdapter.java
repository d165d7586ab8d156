/*
 * Binds a list of GoodSkuSelecte items to list rows, inflating item_list_buy_ofen only when no
 * recycled view is supplied and caching its child views in a ViewHolder kept as the view's tag.
 * For each position, getView reads that item's string fields to set text and to show or hide the
 * virtual-money, activity, price, unit and old-price views, then loads the thumbnail with Picasso.
 * The list is held by reference, and each position is used directly as the item id.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.GoodSkuSelecte;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelecteResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read directly by getCount, getItem and getView, so changes to this list show up the next
     * time the list asks the adapter for rows.
     */
    private List<GoodSkuSelecte> data;

    public SelecteResultAdapter(Context context, List<GoodSkuSelecte> data) {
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
        // findViewById runs only for newly inflated rows; recycled rows get their cached views
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_buy_ofen, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_buy_ofen);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_buy_ofen_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_buy_ofen_content);
            holder.tvVirtual = (TextView) convertView.findViewById(R.id.tv_item_buy_ofen_virtual);
            holder.tvRush = (TextView) convertView.findViewById(R.id.tv_item_buy_ofen_rush);
            holder.tvActive = (TextView) convertView.findViewById(R.id.tv_item_buy_ofen_active);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_buy_ofen_price);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tvYang = (TextView) convertView.findViewById(R.id.tv_yang);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_item_list_buy_ofen_old_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The badge is shown unless virtual_money is "0" or empty, so a value such as "5" makes it
        // visible with 5 placed inside the fixed text.
        if (!"0".equals(data.get(position).getVirtual_money()) && !"".equals(data.get(position).getVirtual_money())) {
            holder.tvVirtual.setVisibility(View.VISIBLE);
            holder.tvVirtual.setText("赠"+data.get(position).getVirtual_money()+"辅材币");
        }else {
            holder.tvVirtual.setVisibility(View.GONE);
        }
        // 活动或者限时抢购
        if(data.get(position).getAct_sign() != null && !"".equals(data.get(position).getAct_sign())){
            holder.tvActive.setText(data.get(position).getAct_sign());
            holder.tvActive.setVisibility(View.VISIBLE);
        }else {
            holder.tvActive.setVisibility(View.GONE);
        }
        holder.tvName.setText(data.get(position).getGoods_short_name());
        holder.tvContent.setText(""+ data.get(position).getAttr_str() );
        // A price of "-1" replaces the number with the joinHS string at size 15 and hides the
        // currency sign and unit; any other price shows them again at size 19, because a recycled
        // row may still hold the earlier state.
        if (data.get(position).getPrice().equals("-1")){
            holder.tvPrice.setText(context.getResources().getString(R.string.joinHS));
            holder.tvPrice.setTextSize(15);
            holder.tvYang.setVisibility(View.GONE);
            holder.tvUnit.setVisibility(View.GONE);
        }else {
            holder.tvYang.setVisibility(View.VISIBLE);
            holder.tvUnit.setVisibility(View.VISIBLE);
            holder.tvPrice.setTextSize(19);
            // A non-empty limit_sign puts the regular price in the struck-through old-price view
            // and shows rush_price as the main price, e.g. price "10" and unit "kg" give "¥10/kg"
            // crossed out.
            if(data.get(position).getLimit_sign() != null && !"".equals(data.get(position).getLimit_sign()) ){
                holder.tvOldPrice.setText("¥"+data.get(position).getPrice()+"/"+data.get(position).getUnit());
                holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvPrice.setText(data.get(position).getRush_price());
            } else {
                holder.tvPrice.setText(data.get(position).getPrice());
                holder.tvRush.setVisibility(View.GONE);
                holder.tvOldPrice.setVisibility(View.GONE);
            }
        }
        // An empty unit clears the text; otherwise the unit gets a leading slash, e.g. "kg"
        // becomes "/kg".
        if ("".equals(data.get(position).getUnit())){
            holder.tvUnit.setText("");
        }else {
            holder.tvUnit.setText("/"+data.get(position).getUnit());
        }
        // 图片
        Picasso.with(context)
                .load(data.get(position).getGoods_thumb())
                .error(R.drawable.no_picture)
                .placeholder(R.drawable.no_picture)
                .into(holder.imageView);

        return convertView;
    }

    class ViewHolder{
        ImageView imageView;
        TextView tvName;
        TextView tvContent;
        TextView tvVirtual;
        TextView tvActive;
        TextView tvRush;
        TextView tvPrice;
        TextView tvUnit;
        TextView tvYang;
        TextView tvOldPrice;
    }
}
