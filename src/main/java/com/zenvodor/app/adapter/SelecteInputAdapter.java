/*
 * Supplies list rows from a list of strings, inflating a row layout for each position and hiding
 * the row's divider view on the last item. When the adapter is built with from equal to "sel",
 * each row colors the first occurrence of the static query string shared through
 * SelecteInputActivity, which initInput sets.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.SelecteInputActivity;

import java.util.List;

public class SelecteInputAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	private String from="";
	
	public SelecteInputAdapter(Context context,List<String> data,String from){
		this.context=context;
		this.data=data;
		this.from=from;
	}

	public void initInput(String s){
		SelecteInputActivity.ss=s;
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
	public View getView(int position, View recycledView, ViewGroup parent) {
		View convertView=LayoutInflater.from(context).inflate(R.layout.item_list_selecte_input, null);
		TextView tvName=(TextView) convertView.findViewById(R.id.tv_item_list_selecte_input);
		View view=convertView.findViewById(R.id.view_item_list_selecte_input);
		if (position==(data.size()-1)) {
			view.setVisibility(View.GONE);
		}
		// Only the exact mode string "sel" enables highlighting; any other value shows the text
		// plainly.
		if (from.equals("sel")) {
			try{
				String showContent=data.get(position);
				if (showContent.contains(SelecteInputActivity.ss)) {
					// Only the first match is colored: for "apple pie" with query "pie", start is
					// 6 and end is 9.
					int start=showContent.indexOf(SelecteInputActivity.ss);
					int end=start+SelecteInputActivity.ss.length();

					SpannableStringBuilder style=new SpannableStringBuilder(showContent);
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e76925)), start, end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					tvName.setText(style);
				}else{
					tvName.setText(showContent);
				}
			}catch(Exception e ){
				
			}
		}else {
			tvName.setText(data.get(position));
		}
		return convertView;
	}

}
