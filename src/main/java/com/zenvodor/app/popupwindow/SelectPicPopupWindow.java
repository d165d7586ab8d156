/*
 * Builds a bottom popup with camera, album and cancel buttons. The camera and album buttons go
 * straight to the caller's listener and do not close the window. Cancel closes the window first
 * and then also calls the listener. The window is focusable and closes on a touch outside.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenvodor.app.R;

/**
 * 选择图片的底部弹窗：拍照、从相册选择、取消，三个按钮都交给调用者的点击监听处理（取消时先关闭弹窗）
 */
public class SelectPicPopupWindow {

    /**
     * Created once in the constructor; showAtLocation and dismiss pass straight through to it.
     */
    private PopupWindow popupWindow;

    public SelectPicPopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_select_pic, null);
        // These two do not close the popup, so the caller's listener must call dismiss when it
        // handles them.
        view.findViewById(R.id.btn_popupwindows_camera).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_popupwindows_Photo).setOnClickListener(itemsOnClick);
        //取消：关闭弹窗，也告诉调用者
        view.findViewById(R.id.btn_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Passes on the cancel button's view, so the listener can tell it apart by its id.
                itemsOnClick.onClick(v);
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    /**
     * Shows the window relative to parent with the given gravity and offsets.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
