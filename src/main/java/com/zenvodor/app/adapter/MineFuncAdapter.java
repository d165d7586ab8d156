/*
 * Renders each MineFunction as a row in a plain list. The model's flags toggle two extra views,
 * its image sets or hides the icon, and its name and content fill the text. It keeps no state
 * beyond the context and list given to the constructor.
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
import com.zenvodor.app.model.MineFunction;

import java.util.List;

public class MineFuncAdapter extends BaseAdapter {
	private Context context;
	private List<MineFunction> data;

	public MineFuncAdapter(Context context, List<MineFunction> data) {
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
		// Every call inflates a fresh row and ignores convertView, so no stale visibility carries
		// over between rows.
		View view=LayoutInflater.from(context).inflate(R.layout.item_list_mine_fun, null);
		View view1=view.findViewById(R.id.view_item_mine_fun_1);
		View view7=view.findViewById(R.id.view_item_mine_fun_7);
		ImageView imageView=(ImageView) view.findViewById(R.id.image_item_mine_fun);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_item_mine_fun_name);
		TextView tv_con=(TextView) view.findViewById(R.id.tv_item_mine_fun_con);
	
		// isShow1 and isShow7 control view1 and view7 independently; a hidden one uses GONE, so it
		// takes no space.
		if (data.get(position).isShow1()) {
			view1.setVisibility(View.VISIBLE);
		}else {
			view1.setVisibility(View.GONE);
		}
		if (data.get(position).isShow7()) {
			view7.setVisibility(View.VISIBLE);
		}else {
			view7.setVisibility(View.GONE);
		}
		// A null image hides the icon entirely; otherwise the drawable is set as the view's
		// background rather than its image content, and the view is made visible.
		if (data.get(position).getImage()==null||"".equals(data.get(position).getImage())) {
			imageView.setVisibility(View.GONE);
		}else {
			imageView.setBackground(data.get(position).getImage());
			imageView.setVisibility(View.VISIBLE);
		}

		tv_name.setText(data.get(position).getName());
		tv_con.setText(data.get(position).getContent());

		return view;
	}

}
