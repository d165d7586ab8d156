/*
 * Shows a caller-supplied list of images full-screen in a square carousel. A tap on the content
 * view goes to the caller's listener, which is the only click handling this window sets up.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.CarouseAdapter;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.views.CarouselView;

import java.util.List;

public class BigImagePopupWindow extends PopupWindow {
    private View view;
    private CarouselView imageView;
    private CarouseAdapter adapter;

    public BigImagePopupWindow(Context context, List<HomeImage> path, View.OnClickListener clickListener) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_big_image, null);

        imageView = (CarouselView) view.findViewById(R.id.image_popupwindow_big);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Display width is reused as the height, making the carousel square; on a 1080-pixel-wide
        // display it is 1080 by 1080 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,width);
        imageView.setLayoutParams(layoutParams);
        adapter = new CarouseAdapter(path, context, "");
        imageView.setAdapter(adapter);
        // The listener is attached to the root view, not the carousel, and the window does not
        // dismiss itself anywhere here.
        view.setOnClickListener(clickListener);

        // 设置PopupWindow的布局
        this.setContentView(view);
        // 设置PopupWindow的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置此参数获得焦点，否则无法点击
        this.setFocusable(true);
        // Alpha 0 gives a fully transparent window background behind the layout.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }
}
