/*
 * Lists information-service entries, either shops or foremen, with an image, a name and a second
 * line. The isShop flag chosen at construction decides for the whole list whether that line is the
 * address or the content text.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvodor.app.R;
import com.zenvodor.app.model.InformationService;

import java.util.List;

/**
 * 信息服务：优质商家（isShop，显示地址）与匠心工长（显示简介）
 */
public class InformationAdapter extends BaseAdapter {
    private Context context;
    private List<InformationService> data;
    /**
     * Fixed for the adapter's life. Switching between shops and foremen needs a new adapter.
     */
    private boolean isShop;

    public InformationAdapter(Context context, List<InformationService> data, boolean isShop) {
        this.context = context;
        this.data = data;
        this.isShop = isShop;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_information, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_information);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_information_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_information_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InformationService info = data.get(position);
        // The placeholder and the error image are the same drawable, so a reused row never flashes
        // the previous entry's picture while loading or after a failure.
        Picasso.with(context).load(info.getImage()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(holder.imageView);
        holder.tvName.setText(info.getName());
        // For example, with isShop true a row shows getAddress, and with false it shows
        // getContent. The other field is never displayed.
        holder.tvContent.setText(isShop ? info.getAddress() : info.getContent());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tvName, tvContent;
    }
}
