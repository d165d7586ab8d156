/*
 * Builds the rows of a personal-details or settings screen from PersonalEdit items. Each row has a
 * name and content text, an optional arrow and an optional spacer above it. Every row is inflated
 * anew, so no recycled state can leak between items.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.PersonalEdit;

import java.util.List;

/**
 * 个人资料/设置的条目：名称、内容，show1 显示右箭头，show8 在条目上方留间隔
 */
public class EditPersonalAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalEdit> data;

    public EditPersonalAdapter(Context context, List<PersonalEdit> data) {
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
        // convertView is ignored. A full inflation happens on each call, trading scrolling cost
        // for rows that always start from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_personal, null);
        View view8 = view.findViewById(R.id.view_item_edit_personal_8);
        TextView tvName = (TextView) view.findViewById(R.id.tv_item_edit_personal_name);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_item_edit_personal_content);
        TextView tvArrow = (TextView) view.findViewById(R.id.tv_item_edit_personal_arrow);

        // The spacer uses GONE, so it takes no room when hidden.
        view8.setVisibility(data.get(position).isShow8() ? View.VISIBLE : View.GONE);
        // The arrow uses INVISIBLE, so it keeps its space in the layout when hidden.
        tvArrow.setVisibility(data.get(position).isShow1() ? View.VISIBLE : View.INVISIBLE);
        tvName.setText(data.get(position).getName());
        tvContent.setText(data.get(position).getContent());
        return view;
    }
}
