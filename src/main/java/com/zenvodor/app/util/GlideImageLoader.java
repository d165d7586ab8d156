/*
 * Supplies GalleryPick with a loader that reads local image files through Picasso.
 */
package com.zenvodor.app.util;

import android.app.Activity;
import android.content.Context;

import com.squareup.picasso.Picasso;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;
import com.zenvodor.app.R;

import java.io.File;

/**
 * GalleryPick 的图片加载器（用 Picasso 加载本地图片）
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height) {
        Picasso.with(context)
                .load(new File(path))
                .placeholder(R.drawable.no_picture)
                .fit()
                .centerCrop()
                .into(galleryImageView);
    }

    @Override
    public void clearMemoryCache() {
        //Picasso 自己管理内存缓存
    }
}
