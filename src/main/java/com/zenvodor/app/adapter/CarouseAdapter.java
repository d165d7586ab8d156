/*
 * A pager adapter that builds one ImageView per HomeImage, loads its picture from ad_code through
 * ImageUtils.setCarouselImage, and removes it when the pager drops the page. The constructor
 * chosen sets the behavior. With mode "detail", tapping an image opens a BigImagePopupWindow over
 * the whole list. With type 1, each change of visible page is sent to GoodsDetailActivity.handler
 * as a one-based number. Each constructor sets only one of these options, so an instance never has
 * both.
 */
package com.zenvodor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.popupwindow.BigImagePopupWindow;
import com.zenvodor.app.utils.ImageUtils;

import java.util.List;

/**
 * 轮播图（CarouselView）的页面适配器，图片为HomeImage.ad_code
 */
public class CarouseAdapter extends PagerAdapter {
    private List<HomeImage> data;
    private Context context;
    //"detail"：商品详情轮播，点击查看大图
    private String mode = "";
    //1：商品详情页，翻页时通知GoodsDetailActivity显示当前页码
    private int type;
    /**
     * Holds the last position reported. It starts at -1 so the first setPrimaryItem call always
     * reports.
     */
    private int current = -1;
    /**
     * Kept in a field so that its own close listener can dismiss it. Each tap creates a new popup
     * and replaces the field.
     */
    private BigImagePopupWindow bigImagePopupWindow;

    /**
     * Leaves type at 0, so this instance never reports pages.
     */
    public CarouseAdapter(List<HomeImage> data, Context context, String mode) {
        this.data = data;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Leaves mode as "", so taps open no popup.
     */
    public CarouseAdapter(List<HomeImage> data, Activity activity, int type) {
        this.data = data;
        this.context = activity;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        ImageUtils.setCarouselImage(context, data.get(position).getAd_code(), imageView);
        if ("detail".equals(mode)) {
            //查看大图
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup gets the whole image list, not the tapped position.
                    bigImagePopupWindow = new BigImagePopupWindow(context, data, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bigImagePopupWindow.dismiss();
                        }
                    });
                    bigImagePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem repeatedly for the same page during layout and scrolling.
        // Comparing with current sends one message per real change. For example, swiping from page
        // 0 to page 1 sends arg1 = 2 once.
        if (type == 1 && position != current) {
            current = position;
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = position + 1;
            // In type 1 mode, GoodsDetailActivity.handler must already be set when the pager lays
            // out its first page.
            GoodsDetailActivity.handler.sendMessage(msg);
        }
    }
}
