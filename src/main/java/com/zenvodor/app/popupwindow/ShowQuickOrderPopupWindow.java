/*
 * Shows a full-screen quick-order menu with four entries, each leading to a different ordering
 * screen, plus a close control. Three entries start their activity and then dismiss the menu. The
 * picture-order entry instead opens a SelectPicPopupWindow, whose camera and photo buttons start
 * SubmitPhotoOrderActivity with a "type" extra of "camera" or "photo". One shared click listener
 * dispatches on the tapped view's id, and the nested picker is kept in a static field so its own
 * listener can dismiss it.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.BuyOfenActivity;
import com.zenvodor.app.activity.IntelligentOrderActivity;
import com.zenvodor.app.activity.MyCollectActivity;
import com.zenvodor.app.activity.SubmitPhotoOrderActivity;
import com.zenvodor.app.application.MyApplication;

public class ShowQuickOrderPopupWindow {
    /**
     * Assigned when the picture-order entry is tapped, before the picker can receive clicks, so
     * the picker's listener can dismiss it; each tap replaces it.
     */
    private static SelectPicPopupWindow popupWindow1;
    /**
     * context starts every screen here and must be an Activity once the picture-order entry is
     * used, because it is cast to Activity for the picker, which would otherwise throw
     * ClassCastException.
     */
    public static void show(final Context context , View parentView) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_quick_order, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT );
        LinearLayout layout_normal_buy = (LinearLayout) contentView.findViewById(R.id.layout_normal_buy);
        LinearLayout layout_my_collect = (LinearLayout) contentView.findViewById(R.id.layout_my_collect);
        LinearLayout layout_intelligent = (LinearLayout) contentView.findViewById(R.id.layout_intelligent);
        LinearLayout layout_picture_order = (LinearLayout) contentView.findViewById(R.id.layout_picture_order);
        TextView tvDis = (TextView) contentView.findViewById(R.id.tv_dismiss);
        tvDis.setTypeface(MyApplication.iconfont);
        tvDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Focusable lets the popup take touch and key input, including the back key that dismisses
        // it.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Listeners are attached after the menu is shown, but no tap can arrive before show
        // returns, because taps are delivered later on the main thread.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_normal_buy: {
                        Intent itOfen = new Intent(context, BuyOfenActivity.class);
                        context.startActivity(itOfen);
                        popupWindow.dismiss();
                        break;
                    }
                    case R.id.layout_my_collect: {
                        Intent itCollect = new Intent(context, MyCollectActivity.class);
                        context.startActivity(itCollect);
                        popupWindow.dismiss();
                        break;
                    }
                    case R.id.layout_intelligent: {
                        Intent itIntel = new Intent(context, IntelligentOrderActivity.class);
                        context.startActivity(itIntel);
                        popupWindow.dismiss();
                        break;
                    }
                    case R.id.layout_picture_order: {
                        // The picker is anchored to the same parentView and shown before the menu
                        // closes, so the menu is replaced without a gap.
                        popupWindow1 = new SelectPicPopupWindow((Activity) context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // The camera and photo buttons each dismiss the picker before
                                    // starting the photo-order screen; cancel only dismisses it.
                                    case R.id.btn_popupwindows_camera:
                                        popupWindow1.dismiss();
                                        Intent itPhoto = new Intent(context , SubmitPhotoOrderActivity.class);
                                        itPhoto.putExtra("type" , "camera");
                                        context.startActivity(itPhoto);
                                        break;
                                    case R.id.btn_popupwindows_Photo:
                                        popupWindow1.dismiss();
                                        Intent it = new Intent(context , SubmitPhotoOrderActivity.class);
                                        it.putExtra("type" , "photo");
                                        context.startActivity(it);
                                        break;
                                    case R.id.btn_popupwindows_cancel:
                                        popupWindow1.dismiss();
                                        break;
                                }
                            }
                        });
                        popupWindow1.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        popupWindow.dismiss();
                        break;
                    }
                }
            }
        };
        // All four entries share one listener; a view id not in its switch does nothing.
        layout_normal_buy.setOnClickListener(onClickListener);
        layout_my_collect.setOnClickListener(onClickListener);
        layout_intelligent.setOnClickListener(onClickListener);
        layout_picture_order.setOnClickListener(onClickListener);
    }
}
