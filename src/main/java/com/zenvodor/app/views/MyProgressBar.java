/*
 * Sets an ImageView's width to progress percent of the screen width.
 */
package com.zenvodor.app.views;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 网页顶部的加载进度条: 一条图片, 宽度按进度占屏幕宽度的百分比
 */
public class MyProgressBar {

    public static void setProgress(Activity activity, ImageView bar, int progress) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // Multiplying before dividing keeps precision: 1080 px at 45 gives 486 px, where 45 / 100
        // first would give 0.
        params.width = dm.widthPixels * progress / 100;
        bar.setLayoutParams(params);
    }
}
