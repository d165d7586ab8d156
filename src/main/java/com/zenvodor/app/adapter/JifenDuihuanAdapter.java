/*
 * Shows a flat list of exchangeable MainGoods, each row with a thumbnail, name, description,
 * integral cost and a button that opens the exchange popup. The popup receives the current point
 * balance from the static JifenShopActivity.pointNum, the goods id as a string, and the name and
 * cost. It is also told whether the item is a coupon or a good.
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
import com.zenvodor.app.activity.JifenShopActivity;
import com.zenvodor.app.model.MainGoods;
import com.zenvodor.app.popupwindow.ShowJifenDuihuanPopupwindow;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JifenDuihuanAdapter extends BaseAdapter {
	private Context context;
	private List<MainGoods> data;
	
	public JifenDuihuanAdapter(Context context,List<MainGoods> data){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is not reused.
		View view=LayoutInflater.from(context).inflate(R.layout.item_jifen_duihuan, null);
		ImageView imageView=(ImageView) view.findViewById(R.id.image_item_jifen_duihuan);
		TextView tvName=(TextView) view.findViewById(R.id.tv_item_jifen_duihuan_name);
		TextView tvDesc=(TextView) view.findViewById(R.id.tv_item_jifen_duihuan_desc);
		TextView tvNum=(TextView) view.findViewById(R.id.tv_item_jifen_duihuan_num);
		// Final because the click listener captures it as the popup's anchor view.
		final TextView tvOk=(TextView) view.findViewById(R.id.tv_item_jifen_duihuan_ok);
		// A non-empty thumbnail URL goes through Picasso with no_picture as both placeholder and
		// error image; a null or empty one falls back to the jifen_coupon background instead.
		if(data.get(position).getGoods_thumb()!=null
				&&!data.get(position).getGoods_thumb().equals("")){
		Picasso.with(context).load(data.get(position).getGoods_thumb())
		.placeholder(R.drawable.no_picture)
		.error(R.drawable.no_picture)
		.into(imageView);
		}else{
			imageView.setBackgroundResource(R.mipmap.jifen_coupon);
		}
		tvName.setText(data.get(position).getGoods_name());
		// The description is set only when non-null; prepending "" turns the value into its string
		// form.
		if(data.get(position).getGoods_descs()!=null){
			tvDesc.setText(""+data.get(position).getGoods_descs());
		}
		
		// getExchange_integral is passed to setText directly and is passed again to the popup as
		// the cost.
		tvNum.setText(data.get(position).getExchange_integral());
		
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A cat_id of -1 selects the "coupon" mode and every other cat_id selects "good";
				// apart from that tag, both branches pass identical arguments.
				if(data.get(position).getCat_id()==-1){
					ShowJifenDuihuanPopupwindow.show(context, "coupon", tvOk,JifenShopActivity.pointNum,
							""+data.get(position).getGoods_id(),data.get(position).getGoods_name(),data.get(position).getExchange_integral());
				}else {
					ShowJifenDuihuanPopupwindow.show(context, "good", tvOk,JifenShopActivity.pointNum,
							""+data.get(position).getGoods_id(),data.get(position).getGoods_name(),data.get(position).getExchange_integral());
				}
			}
		});
		return view;
	}

}
