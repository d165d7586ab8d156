/*
 * Shows a list of either TopCat or Brand entries as selectable name labels. The constructor takes
 * both lists, and the data list wins whenever it is non-null. Each row shows the entry's name. Its
 * isSelected flag picks one of two colour and border pairs.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.Brand;
import com.zenvodor.app.model.TopCat;

import java.util.List;

public class CatAdapter extends BaseAdapter {

    private Context context;
    /**
     * List used whenever non-null; data1 is read only when this is null.
     */
    private List<TopCat> data;
    private List<Brand> data1;

    public CatAdapter(Context context, List<TopCat> data, List<Brand> data1) {
        this.context = context;
        this.data = data;
        this.data1 = data1;
    }

    @Override
    public int getCount() {
        // With data null, data1 must be non-null, or both count and item lookup throw.
        return data==null?data1.size():data.size();
    }

    @Override
    public Object getItem(int position) {
        return data==null?data1.get(position):data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not read, so each returned view
        // carries only the styling set below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cat, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_item_cat_name);
        // Both branches apply the same selected and unselected styling; only the source list and
        // the name getter differ.
        if (data==null){
            tvName.setText(data1.get(position).getBrand_name());
            if (data1.get(position).isSelected()){
                tvName.setTextColor(context.getResources().getColor(R.color.color_e76925));
                tvName.setBackgroundResource(R.drawable.bg_e76925_border);
            }else {
                tvName.setTextColor(context.getResources().getColor(R.color.black_99));
                tvName.setBackgroundResource(R.drawable.bg_text_black_border);
            }
        }else {
            tvName.setText(data.get(position).getCat_name());
            if (data.get(position).isSelected()){
                tvName.setTextColor(context.getResources().getColor(R.color.color_e76925));
                tvName.setBackgroundResource(R.drawable.bg_e76925_border);
            }else {
                tvName.setTextColor(context.getResources().getColor(R.color.black_99));
                tvName.setBackgroundResource(R.drawable.bg_text_black_border);
            }
        }

        return view;
    }

}
