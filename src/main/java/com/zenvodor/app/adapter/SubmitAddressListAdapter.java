/*
 * Shows one row per DeliveryAreaToChoose, with the region name and up to three tiers of order
 * amount and freight read from its shipping config. The region name is colored by the item's
 * selected flag. The second and third tiers sit in a block that the "more" view opens and closes.
 * The open or closed state is kept in the config's more flag, so a row built again later opens in
 * the same state.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.DeliveryAreaToChoose;

import java.util.List;

public class SubmitAddressListAdapter extends BaseAdapter {

    private List<DeliveryAreaToChoose> data;
    private Context context;

    public SubmitAddressListAdapter(List<DeliveryAreaToChoose> data, Context context) {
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
        // convertView is ignored and a fresh layout is inflated on every call, so each row owns
        // its views and its click listener, and nothing carries over from an earlier row.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_list_selecte_county, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_county_name);
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv_item_county_1);
        TextView tv2 = (TextView) convertView.findViewById(R.id.tv_item_county_2);
        TextView tv3 = (TextView) convertView.findViewById(R.id.tv_item_county_3);
        final TextView tvMore = (TextView) convertView.findViewById(R.id.tv_item_county_more);
        final LinearLayout layout23 = (LinearLayout) convertView.findViewById(R.id.layout_item_county_23);
        tvName.setText(data.get(position).getRegion_name());
        if(!data.get(position).isSelected()){
            tvName.setTextColor(context.getResources().getColor(R.color.black));
            tvName.setBackgroundResource(R.color.white);
        }else {
            tvName.setTextColor(context.getResources().getColor(R.color.white));
            tvName.setBackgroundResource(R.color.color_ff6349);
        }
        // The first tier is always shown, e.g. start "0", end "100" and freight "10" fill the
        // three slots of the text in that order.
        tv1.setText("订单金额: "+data.get(position).getShippingConfig().getOrderpricestart1()
                + "到" + data.get(position).getShippingConfig().getOrderpriceend1()+";运费: "+data.get(position).getShippingConfig().getFreight1());
        String s2 = data.get(position).getShippingConfig().getOrderpricestart2();
        String s3 = data.get(position).getShippingConfig().getOrderpricestart3();
        // An empty or "0" second-tier start counts as no further tiers, so both the block and its
        // toggle are hidden.
        if("".equals(s2) || "0".equals(s2)){
            layout23.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        } else {
            tvMore.setVisibility(View.VISIBLE);
            tv2.setText("订单金额: "+data.get(position).getShippingConfig().getOrderpricestart2()
                    + "到" + data.get(position).getShippingConfig().getOrderpriceend2()+";运费: "+data.get(position).getShippingConfig().getFreight2());
            // The third tier is checked the same way, but only inside the block that holds the
            // second tier.
            if("".equals(s3) || "0".equals(s3)){
                tv3.setVisibility(View.GONE);
            }else {
                tv3.setVisibility(View.VISIBLE);
                tv3.setText("订单金额: "+data.get(position).getShippingConfig().getOrderpricestart3()
                        + "到" + data.get(position).getShippingConfig().getOrderpriceend3()+";运费: "+data.get(position).getShippingConfig().getFreight3());

            }
            // Opens the block again from the stored flag and turns the arrow to 180 degrees; a
            // closed block keeps the rotation the new layout starts with.
            if(data.get(position).getShippingConfig().isMore()){
                layout23.setVisibility(View.VISIBLE);
                tvMore.setRotation(180);
            }else {
                layout23.setVisibility(View.GONE);
            }
        }
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the flag in the data model and updates this row's views in
                // place without rebuilding the list; 360 degrees looks the same as the starting
                // position.
                if(data.get(position).getShippingConfig().isMore()){
                    data.get(position).getShippingConfig().setMore(false);
                    layout23.setVisibility(View.GONE);
                    tvMore.setRotation(180*2);
                }else {
                    data.get(position).getShippingConfig().setMore(true);
                    layout23.setVisibility(View.VISIBLE);
                    tvMore.setRotation(180);
                }
            }
        });

        return convertView;
    }
}
