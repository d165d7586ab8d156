/*
 * Industry-headline list. Each row loads its picture with Picasso, shows the title and keywords,
 * and opens MainWebviewActivity with the item's link when tapped. Views are cached in a tagged
 * holder, while the image and the click listener are set again on every bind.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.MainWebviewActivity;
import com.zenvodor.app.model.HotNews;

import java.util.List;

/**
 * 行业头条列表，点击打开新闻网页
 */
public class HotNewsAdapter extends BaseAdapter {
    private Context context;
    private List<HotNews> data;

    public HotNewsAdapter(Context context, List<HotNews> data) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_news, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_hot_news);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_hot_news_title);
            holder.tvKeywords = (TextView) convertView.findViewById(R.id.tv_item_hot_news_keywords);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // no_picture serves as both the placeholder and the error image. A recycled row shows it
        // while loading rather than the old picture, and keeps it if the load fails.
        Picasso.with(context).load(data.get(position).getFile_url()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(holder.imageView);
        holder.tvTitle.setText(data.get(position).getTitle());
        holder.tvKeywords.setText(data.get(position).getKeywords());
        // The listener is replaced on each bind, and the final position makes the tap open the
        // item this row currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, MainWebviewActivity.class);
                // The web view screen receives the item's link under "url" and a fixed title
                // string under "title", whatever the item.
                it.putExtra("url", data.get(position).getLink());
                it.putExtra("title", "行业头条");
                context.startActivity(it);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tvTitle, tvKeywords;
    }
}
