/*
 * Binds each MainGoods in the supplied list to an item_main_renqi row showing a thumbnail, an
 * optional activity tag, a short name, extended information and a price. The price is split across
 * two views: the number goes in one, and a separate currency view is shown or hidden along with
 * it. The count, item lookup and ids come straight from the list and positions.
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

public class MainRenqiAdapter extends BaseAdapter {
	private Context context;
	private List<MainGoods> data;

	public MainRenqiAdapter(Context context, List<MainGoods> data) {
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
		// A new row is inflated on every call, so each bind starts from the layout's default
		// visibility and text.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_main_renqi, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_item_main_goods);
		TextView tvActive1 = (TextView) view
				.findViewById(R.id.tv_item_main_goods_active1);
		TextView tvActive2 = (TextView) view
				.findViewById(R.id.tv_item_main_goods_active2);
		TextView tvName=(TextView) view.findViewById(R.id.tv_item_main_goods_name);
		TextView tvContent=(TextView) view.findViewById(R.id.tv_item_main_goods_content);
		TextView tvPrice=(TextView) view.findViewById(R.id.tv_item_main_goods_price);
		TextView tvRMB=(TextView) view.findViewById(R.id.tv_item_main_goods_price_rmb);
		String thumb = data.get(position).getGoods_thumb();
		// A blank thumbnail is passed as null because Picasso rejects an empty path. The
		// no_picture drawable is then shown in its place.
		Picasso.with(context).load(thumb == null || thumb.trim().length() == 0 ? null : thumb)
				.error(R.drawable.no_picture)
				.placeholder(R.drawable.no_picture).into(imageView);
		
		// Only tvActive2 carries the activity tag. It is made visible for a non-empty act_sign and
		// set to GONE otherwise.
		if (data.get(position).getAct_sign()!=null
				&& !"".equals(data.get(position).getAct_sign())) {
			tvActive2.setVisibility(View.VISIBLE);
			tvActive2.setText(data.get(position).getAct_sign());
			
		}  else {
			tvActive2.setVisibility(View.GONE);
			}
		tvName.setText(data.get(position).getGoods_short_name());
		// The content line shows getExtended_information, not the description used by the other
		// MainGoods row layout.
		tvContent.setText(data.get(position).getExtended_information());
		String price=data.get(position).getPrice();
		// A real price shows the raw number in tvPrice and makes tvRMB visible, so "25.00" appears
		// as "25.00" next to the currency view. A null price, "-1" or "-1.00" shows the joinHS
		// string and hides tvRMB, so no symbol appears beside that text.
		if(price!=null&&!price.equals("-1")&&!price.equals("-1.00")){
			tvRMB.setVisibility(View.VISIBLE);
			tvPrice.setText(data.get(position).getPrice());
		}else {
			tvPrice.setText(context.getResources().getString(R.string.joinHS));
			tvRMB.setVisibility(View.GONE);
		}
		return view;
	}

}
