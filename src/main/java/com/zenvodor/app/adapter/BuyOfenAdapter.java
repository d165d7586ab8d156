/*
 * Binds a list of BuyOfenGoods to list rows showing an image, short name, attribute text, price
 * with unit, and two optional labels. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag, so each call resets the visibility of both optional labels and reloads the
 * image, leaving nothing from the row's previous item.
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
import com.zenvodor.app.model.BuyOfenGoods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BuyOfenAdapter extends BaseAdapter {
	private Context context;

	private List<BuyOfenGoods> data;

	public BuyOfenAdapter(Context context, List<BuyOfenGoods> data) {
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
		ViewHolder v;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_buy_ofen, null);
			v.imageView = (ImageView) convertView
					.findViewById(R.id.image_item_buy_ofen);
			v.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_buy_ofen_name);
			v.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_buy_ofen_content);
			v.tvActive = (TextView) convertView
					.findViewById(R.id.tv_item_buy_ofen_active);
			v.tvVirtual = (TextView) convertView
					.findViewById(R.id.tv_item_buy_ofen_virtual);
			v.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_item_buy_ofen_price);
			v.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		// The label is hidden when the value is exactly "0" or empty; any other value, for example
		// "5", is shown between two fixed pieces of text.
		if ("0".equals(data.get(position).getVirtual_money())
				|| "".equals(data.get(position).getVirtual_money())) {
			v.tvVirtual.setVisibility(View.GONE);
		} else {
			v.tvVirtual.setVisibility(View.VISIBLE);
			v.tvVirtual.setText("\u8d60"
								+ data.get(position).getVirtual_money()
										+ "\u91d1\u5e01");
		}
		// The activity label is hidden when the value is null or empty, and otherwise shows that
		// value as it stands.
		if (data.get(position).getAct_sign() == null
				|| "".equals(data.get(position).getAct_sign())) {
			v.tvActive.setVisibility(View.GONE);
		} else {
			v.tvActive.setText(data.get(position).getAct_sign());
			v.tvActive.setVisibility(View.VISIBLE);
		}

		v.tvName.setText(data.get(position).getGoods_short_name());
		v.tvContent.setText(data.get(position).getAttrStr());

		v.tvPrice.setText(data.get(position).getGoods_price());

		// The unit follows a slash, so a unit of "kg" is shown as "/kg".
		v.tvUnit.setText("/" + data.get(position).getUnit());
		// A null or whitespace-only path is turned into null, because Picasso rejects an empty
		// path but treats null as no request and shows the placeholder.
		String thumb = data.get(position).getGoods_thumb();
		Picasso.with(context)
				.load(thumb == null || thumb.trim().length() == 0 ? null : thumb).error(R.drawable.no_picture)
				.placeholder(R.drawable.no_picture).into(v.imageView);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView tvName;
		TextView tvContent;
		TextView tvActive;
		TextView tvVirtual;
		TextView tvPrice;
		TextView tvUnit;
	}

}
