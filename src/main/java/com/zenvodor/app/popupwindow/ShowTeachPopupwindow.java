/*
 * Inflates a full-screen guide overlay into a popup window, shows it at the bottom centre over the
 * given view, and closes it when its image button is tapped, setting a shared static counter to 3.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvodor.app.R;

/**
 * show新手引导蒙版
 */
public class ShowTeachPopupwindow {
    /**
     * Static, so one value is shared by every overlay shown; it starts at 1 and becomes 3 after
     * any overlay's button is tapped.
     */
    static int number = 1;

    public static void show(Context context, View view) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_teach, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        final ImageView view1 = (ImageView) contentView.findViewById(R.id.image_pop_teach);
        final ImageButton btnImage = (ImageButton) contentView.findViewById(R.id.image_pop_teach_main);
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnImage.setVisibility(View.GONE);
                number = 3;
                popupWindow.dismiss();
            }
        });


        // With a null anchor the popup is built but never shown, so the button listener never
        // runs.
        if (view != null) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
