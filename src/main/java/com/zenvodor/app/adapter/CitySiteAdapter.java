/*
 * Renders region or site rows and highlights each CitySite whose isSelected is true. Selection
 * lives on the model objects, so the highlight moves when an item's flag changes and the adapter
 * is refreshed.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.CitySite;

import java.util.List;

/**
 * 站点/城市列表，选中的高亮
 */
public class CitySiteAdapter extends BaseAdapter {
    private List<CitySite> data;
    private Context context;

    public CitySiteAdapter(List<CitySite> data, Context context) {
        this.data = data;
        this.context = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_site, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_city_site_name);
        // The name comes from getRegion_name. The colour and border come from the item's own
        // selected flag, not from the row's position.
        CitySite site = data.get(position);
        tvName.setText(site.getRegion_name());
        // Both branches set the text colour and the background because rows are recycled. Without
        // the else branch, a reused row would keep the highlight of the item it showed last.
        if (site.isSelected()) {
            tvName.setTextColor(context.getResources().getColor(R.color.color_e76925));
            tvName.setBackgroundResource(R.drawable.bg_e76925_border);
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.black_99));
            tvName.setBackgroundResource(R.drawable.bg_text_black_border);
        }
        return convertView;
    }
}
