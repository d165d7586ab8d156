/*
 * Image loader for the Banner view: each page's path is cast to a String URL and loaded with
 * Picasso, showing no_picture while loading and on failure.
 */
package com.zenvodor.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;
import com.zenvodor.app.R;

/**
 * 轮播图的图片加载器（用 Picasso 加载网络图片）
 */
public class GlideBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Picasso.with(context)
                .load((String) path)
                .placeholder(R.drawable.no_picture)
                .error(R.drawable.no_picture)
                .into(imageView);
    }
}
