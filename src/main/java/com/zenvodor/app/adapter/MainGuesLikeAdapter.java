/*
 * Binds each MainGoods in the supplied list to an item_main_gues_like row showing a thumbnail, a
 * description, a short name, a price and an optional activity tag. The adapter keeps the caller's
 * list by reference, so the count, item lookup and row binding all read it directly, and each
 * item's id is just its position.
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
import com.zenvodor.app.model.MainGoods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainGuesLikeAdapter extends BaseAdapter {
	private Context context;
	private List<MainGoods> data;

	public MainGuesLikeAdapter(Context context, List<MainGoods> data) {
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
		// A new row is inflated on every call and convertView is not reused, so each bind starts
		// from the layout's default state.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_main_gues_like, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_item_gues_like);
		TextView tvContent = (TextView) view
				.findViewById(R.id.tv_item_gues_like_content);
		TextView tvActive = (TextView) view
				.findViewById(R.id.tv_item_gues_like_active);
		TextView tvName = (TextView) view
				.findViewById(R.id.tv_item_gues_like_name);
		TextView tvPrice = (TextView) view
				.findViewById(R.id.tv_item_gues_like_price);

		String thumb = data.get(position).getGoods_thumb();
		// A blank or whitespace-only thumbnail is passed as null because Picasso rejects an empty
		// path. With null, or when loading fails, the no_picture drawable is shown.
		Picasso.with(context).load(thumb == null || thumb.trim().length() == 0 ? null : thumb)
				.error(R.drawable.no_picture)
				.placeholder(R.drawable.no_picture).into(imageView);
		tvContent.setText(""+data.get(position).getGoods_descs());
		tvName.setText(data.get(position).getGoods_short_name());
		String price=data.get(position).getPrice();
		// A null price, "-1" or "-1.00" means there is no price. For example, "25.00" is shown as
		// "¥25.00", while "-1" shows the joinHS string resource instead.
		if(price!=null&&!price.equals("-1")&&!price.equals("-1.00")){
			tvPrice.setText("\u00a5"+price);
		}else {
			tvPrice.setText(context.getResources().getString(R.string.joinHS));
		}
		// The activity tag is shown only for a non-empty act_sign. Otherwise it is set to GONE, so
		// it takes up no space in the row.
		if (data.get(position).getAct_sign() != null
				&& !"".equals(data.get(position).getAct_sign())) {
			tvActive.setText(data.get(position).getAct_sign());
			tvActive.setVisibility(View.VISIBLE);
		} else {
			tvActive.setVisibility(View.GONE);
		}
		return view;
	}

}
