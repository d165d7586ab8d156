/*
 * Wraps Picasso loads into an ImageView with a few fixed presets. When the URL is null or empty,
 * each method loads a local drawable directly. Otherwise it loads the URL with a placeholder while
 * loading and a drawable shown on error. Images are fitted to the view's bounds in every case. The
 * methods differ only in the fallback drawables, centerInside versus centerCrop scaling, and
 * whether a gray or blur transformation is applied.
 */
package com.zenvodor.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.zenvodor.app.R;
import com.squareup.picasso.Picasso;

public class ImageUtils {

    /**
     * 一般对象的图片加载
     * @param context
     * @param url
     * @param imageView
     */
    public static void setImage(Context context, String url, ImageView imageView) {
        // Null is tested first, so equals is never called on a null URL, and both null and "" show
        // no_picture.
        if (url == null || url.equals("")) {
            Picasso.with(context).load(R.drawable.no_picture).fit().centerInside().into(imageView);
        } else {
            // fit() resizes to the ImageView's measured size, and centerInside keeps the whole
            // image visible inside it.
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.no_picture)
                    .error(R.drawable.no_picture)
                    .into(imageView);
        }
    }

    /**
     * 轮播广告的图片加载
     * @param context
     * @param url
     * @param imageView
     */
    public static void setCarouselImage(Context context, String url, ImageView imageView) {
        if (url == null || url.equals("")) {
            Picasso.with(context).load(R.drawable.no_picture).fit().centerInside().into(imageView);
        } else {
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.carousel)
                    .error(R.drawable.no_picture)
                    .into(imageView);
        }
    }

    /**
     * 使用指定占位图的图片加载
     * @param context
     * @param url
     * @param imageView
     * @param ic
     */
    public static void setMainImage(Context context, String url, ImageView imageView, int ic) {
        // The caller's drawable id ic serves as the fallback, the placeholder and the error image
        // alike.
        if (url == null || url.equals("")) {
            Picasso.with(context)
                    .load(ic)
                    .fit()
                    .centerInside()
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .centerInside()
                    .placeholder(ic)
                    .error(ic)
                    .into(imageView);
        }
    }


    /**
     * 裁剪图片加载
     * @param context
     * @param url
     * @param imageView
     */
    public static void setImageCenter(Context context, String url, ImageView imageView) {
        if (url == null || url.equals("")) {
            Picasso.with(context).load(R.drawable.no_picture).fit().centerCrop().into(imageView);
        } else {
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.no_picture)
                    .error(R.drawable.no_picture)
                    .into(imageView);
        }
    }
    /**
     * 加载灰色图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void setGrayImage(Context context, String url, ImageView imageView) {
        if (url == null || url.equals("")) {
            Picasso.with(context)
                    .load(R.drawable.no_picture)
                    .fit()
                    .transform(new GrayTransformation())
                    .centerCrop()
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.no_picture)
                    .error(R.drawable.no_picture)
                    .centerCrop()
                    .fit()
                    .transform(new GrayTransformation())
                    .tag("photoTag")
                    .into(imageView);
        }
    }
    /**
     * 加载模糊图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void setVagueImage(Context context, String url, ImageView imageView){
        if (url == null || url.equals("")) {
            Picasso.with(context)
                    .load(R.drawable.no_picture)
                    .fit()
                    .transform(new BlurTransformation(context))
                    .centerCrop()
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.no_picture)
                    .error(R.drawable.no_picture)
                    .centerCrop()
                    .fit()
                    .transform(new BlurTransformation(context))
                    .tag("photoTag")
                    .into(imageView);
        }
    }
}
