/*
 * Binds a list of BrandManus records to rows of an adapter-driven list: the count and items come
 * straight from the list reference given to the constructor. getView inflates a row only when no
 * recycled view is offered, caches its six child views in a ViewHolder stored as the view's tag,
 * then fills name, price and description and loads up to three thumbnails with Picasso.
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
import com.zenvodor.app.model.BrandManus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandManusListAdapter extends BaseAdapter {

	private Context context;

	private List<BrandManus> data;

	public BrandManusListAdapter(Context context, List<BrandManus> data) {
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
		// The id is just the position, so ids do not stay with an item when the list is reordered
		// or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder v;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children looked up once; otherwise the holder saved in the tag is reused and
		// findViewById is skipped.
		if (convertView == null) {
			v = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_brand_manus, null);

			v.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_brand_manus_name);
			v.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_item_brand_manus_price);
			v.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_brand_manus_content);
			v.image1 = (ImageView) convertView
					.findViewById(R.id.image_item_brand_manus1);
			v.image2 = (ImageView) convertView
					.findViewById(R.id.image_item_brand_manus2);
			v.image3 = (ImageView) convertView
					.findViewById(R.id.image_item_brand_manus3);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		v.tvName.setText(data.get(position).getBrand_name());
		// The price is shown with a fixed text suffix appended to the value.
		v.tvPrice.setText(data.get(position).getLast_price() + "起");
		v.tvContent.setText(data.get(position).getBrand_desc());
		// The thumbnail count picks how many of the three image slots are filled; for example a
		// size of 2 loads indexes 0 and 1 and hides image3. Every branch sets all three
		// visibilities because a recycled row may still carry the visibility left by its previous
		// item.
		int size = data.get(position).getGoodsThumb().size();
		switch (size) {
		// INVISIBLE rather than GONE keeps the empty slots taking up space, so the row layout does
		// not shift.
		case 0:
			v.image1.setVisibility(View.INVISIBLE);
			v.image2.setVisibility(View.INVISIBLE);
			v.image3.setVisibility(View.INVISIBLE);
			break;
		case 1:
			Picasso.with(context).load(data.get(position).getGoodsThumb().get(0))
					.error(R.drawable.no_picture).placeholder(R.drawable.no_picture)
					.into(v.image1);
			v.image1.setVisibility(View.VISIBLE);
			v.image2.setVisibility(View.INVISIBLE);
			v.image3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			Picasso.with(context).load(data.get(position).getGoodsThumb().get(0))
					.error(R.drawable.no_picture).placeholder(R.drawable.no_picture)
					.into(v.image1);
			Picasso.with(context).load(data.get(position).getGoodsThumb().get(1))
					.error(R.drawable.no_picture).placeholder(R.drawable.no_picture)
					.into(v.image2);
			v.image1.setVisibility(View.VISIBLE);
			v.image2.setVisibility(View.VISIBLE);
			v.image3.setVisibility(View.INVISIBLE);
			break;
		// Covers three or more thumbnails, but only the first three are shown; for example five
		// thumbnails show indexes 0, 1 and 2.
		default:
			Picasso.with(context).load(data.get(position).getGoodsThumb().get(0))
					.error(R.drawable.no_picture).placeholder(R.drawable.no_picture)
					.into(v.image1);

			Picasso.with(context).load(data.get(position).getGoodsThumb().get(1))
					.error(R.drawable.no_picture).placeholder(R.drawable.no_picture)
					.into(v.image2);
			Picasso.with(context).load(data.get(position).getGoodsThumb().get(2))
					.error(R.drawable.no_picture).placeholder(R.drawable.no_picture)
					.into(v.image3);
			v.image1.setVisibility(View.VISIBLE);
			v.image2.setVisibility(View.VISIBLE);
			v.image3.setVisibility(View.VISIBLE);
			break;

		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so a recycled row can be refilled without looking
	 * them up again.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvPrice;
		TextView tvContent;
		ImageView image1;
		ImageView image2;
		ImageView image3;
	}

}
