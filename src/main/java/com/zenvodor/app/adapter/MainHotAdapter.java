/*
 * Binds each BuyOfenGoods in the supplied list to an item_main_hot row and makes the whole row
 * open GoodsDetailActivity for that item. getView fills in the thumbnail, the optional activity
 * tag, the short name and the price. It then attaches a click listener that reads the same list by
 * position when the row is tapped. The count and item lookup read the list directly, and ids are
 * positions.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.model.BuyOfenGoods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainHotAdapter extends BaseAdapter {
	private Context context;
	private List<BuyOfenGoods> data;

	public MainHotAdapter(Context context, List<BuyOfenGoods> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_main_hot,
				null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_item_main_hot);
		TextView tvActive = (TextView) view
				.findViewById(R.id.tv_item_main_hot_active);
		TextView tvname = (TextView) view
				.findViewById(R.id.tv_item_main_hot_name);
		TextView tvContent = (TextView) view
				.findViewById(R.id.tv_item_main_hot_content);
		TextView tvPrice = (TextView) view
				.findViewById(R.id.tv_item_main_hot_price);

		String thumb = data.get(position).getGoods_thumb();
		// A blank thumbnail becomes null because Picasso rejects an empty path. The no_picture
		// drawable then covers both the missing and the failed cases.
		Picasso.with(context).load(thumb == null || thumb.trim().length() == 0 ? null : thumb)
				.error(R.drawable.no_picture)
				.placeholder(R.drawable.no_picture).into(imageView);
		if (data.get(position).getAct_sign() != null
				&& !"".equals(data.get(position).getAct_sign())) {
			tvActive.setVisibility(View.VISIBLE);
			tvActive.setText(data.get(position).getAct_sign());
		} else {
			tvActive.setVisibility(View.GONE);
		}

		tvname.setText(data.get(position).getGoods_short_name());
		String price=data.get(position).getGoods_price();
		// The price here comes from getGoods_price and follows the same rule: null, "-1" or
		// "-1.00" shows joinHS, and anything else gets the "¥" prefix.
		if(price!=null&&!price.equals("-1")&&!price.equals("-1.00")){
			tvPrice.setText("\u00a5"+price);
		}else {
			tvPrice.setText(context.getResources().getString(R.string.joinHS));
		}
		// The content view is always hidden, but its text is still set from getAttrStr, so showing
		// it would only need a visibility change.
		tvContent.setVisibility(View.GONE);
		tvContent.setText(data.get(position).getAttrStr());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up again at click time, so the listener uses whatever is at
				// this position in the list then, not the object bound when the row was built.
				Intent it =new Intent(context,GoodsDetailActivity.class);
				it.putExtra("product_id", data.get(position).getProduct_id());
				it.putExtra("goodid",data.get(position).getGoods_id());
				// The detail screen receives three extras: the product id, the goods id and a
				// fixed "from" value of "main".
				it.putExtra("from", "main");
				context.startActivity(it);
			}
		});

		return view;
	}

}
