/*
 * Builds the cells of a grid of recharge options from a list of RechargeActive items. Each cell
 * shows the amount. A selected item gets a blue background with white text, and any other item
 * gets a black border with black text. A bonus line appears only while the item's promotion is
 * switched on and in date. The list is kept by reference, so changes to an item's selected flag
 * show the next time its cell is bound.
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
import com.zenvodor.app.model.RechargeActive;

import java.util.List;

public class RechargeMoneyAdapter extends BaseAdapter {
	public List<RechargeActive> data;
	public Context context; 
	public RechargeMoneyAdapter(List<RechargeActive> data,Context context) {
		this.data=data;
		this.context=context;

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
		
		// The position is used as the id, so an id follows the slot and not the item if the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell looks up its views once and stores them in a holder as the tag; a recycled
		// cell reads them back from the tag.
		viewHolder holder;
		if (convertView==null) {
			holder=new viewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_gridview_money, null);
			holder.TextView_Recharge_money=(TextView)convertView.findViewById(R.id.TextView_Recharge_money);
			holder.virtual_money=(TextView)convertView.findViewById(R.id.TextView_Recharge_virtual_money);
			holder.linearLayout_backGround =(LinearLayout)convertView.findViewById(R.id.linearLayout_backGround);
			convertView.setTag(holder);
		}else {
			holder=(viewHolder)convertView.getTag();
		}
		// The amount is turned into text by concatenating it with an empty string.
		holder.TextView_Recharge_money.setText(data.get(position).getAmount()+"");
		// Both branches set the background and both text colours, because a recycled cell may
		// still carry the other state's styling.
		if (data.get(position).isSelected()) {
			holder.linearLayout_backGround.setBackgroundResource(R.drawable.corner_radius_bg_blue);
			holder.TextView_Recharge_money.setTextColor(context.getResources().getColor(R.color.white));
			holder.virtual_money.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			holder.linearLayout_backGround.setBackgroundResource(R.drawable.bg_text_black_border);
			holder.TextView_Recharge_money.setTextColor(context.getResources().getColor(R.color.black));
			holder.virtual_money.setTextColor(context.getResources().getColor(R.color.black));
		}
		// The bonus shows only when is_on trims to "1" and now lies strictly between start and
		// end. For example, with start 1000 and end 2000, a time of 2000 hides it.
		if (data.get(position).getIs_on().toString().trim().equals("1")) {
			if (data.get(position).getStart_time()<System.currentTimeMillis()&&System.currentTimeMillis()<data.get(position).getEnd_time()) {
				String name="";
				// Type codes "1", "2" and "3" pick the unit label. Any other code leaves the name
				// empty, so the text is only the prefix and the cashback value.
				switch (data.get(position).getType().toString().trim()) {
				case "1":
					name="余额";
					break;
				case "2":
					name="金币";
					break;
				case "3":
					name="积分";
					break;

				default:
					break;
				}
				holder.virtual_money.setText("赠"+data.get(position).getCashback()+name);
				holder.virtual_money.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE keeps the line's space in the cell. Every path sets the visibility, so
				// a recycled cell never keeps a stale bonus.
				holder.virtual_money.setVisibility(View.INVISIBLE);
			}
		}else {
			holder.virtual_money.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	class viewHolder {
		TextView TextView_Recharge_money;
		TextView virtual_money;
		LinearLayout linearLayout_backGround;
	}
}
