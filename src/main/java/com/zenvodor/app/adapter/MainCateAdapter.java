/*
 * Fills home-page grid cells from Category entries, using ad_name as the label and ad_code as the
 * image source handed to ImageUtils. Cells keep their views in a tagged holder. Tapping a cell is
 * not handled here, so the host must attach its own listener.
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
import com.zenvodor.app.domin.Category;
import com.zenvodor.app.utils.ImageUtils;

import java.util.List;

/**
 * 首页分类宫格：图片 + 名称，点击在MainFragment中处理
 */
public class MainCateAdapter extends BaseAdapter {
    /**
     * Private, so the MainBrandAdapter subclass reaches the items only through getItem and
     * getCount.
     */
    private List<Category> data;
    private Context context;

    public MainCateAdapter(List<Category> data, Context context) {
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
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_cate, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image_item_main_cate);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_item_main_cate_name);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        Category category = data.get(position);
        // Both the label and the image are set on every bind, so recycled cells show the current
        // category.
        holder.tvName.setText(category.getAd_name());
        // ad_code is passed as the image source; no other Category field is used for the picture.
        ImageUtils.setImage(context, category.getAd_code(), holder.image);
        return convertView;
    }

    class viewHolder {
        ImageView image;
        TextView tvName;
    }
}
