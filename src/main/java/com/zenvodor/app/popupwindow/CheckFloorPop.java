/*
 * Shows a floor picker at the bottom of the activity's window. The wheel indexes run from 0 to
 * MAX_FLOOR-1, and entry i is labelled with floor i+1. Cancel only dismisses. Confirm dismisses
 * and then passes the selected index to the callback.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;

/**
 * 楼梯上楼时选择楼层的底部滚轮弹窗（1楼…N楼），回调选中项的位置，楼层 = 位置 + 1
 */
public class CheckFloorPop {

    //可选的最高楼层
    private static final int MAX_FLOOR = 30;

    /**
     * 滚轮选择的回调
     */
    public interface OnWheelViewClick {
        /**
         * postion is the wheel index, starting at 0, not the floor number.
         */
        void onClick(View view, int postion);
    }

    public static void alertBottomWheelOption(Activity activity, final OnWheelViewClick click) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_check_floor, null);
        final NumberPicker pickerFloor = (NumberPicker) view.findViewById(R.id.picker_floor);
        TextView tvCancel = (TextView) view.findViewById(R.id.text_check_floor_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.text_check_floor_sure);

        // Label i is floor i+1, so index 0 shows 1楼 and index 29 shows 30楼.
        String[] floors = new String[MAX_FLOOR];
        for (int i = 0; i < MAX_FLOOR; i++) {
            floors[i] = (i + 1) + "楼";
        }
        // The labels are set before the range. Their count is MAX_FLOOR, which matches the index
        // range 0 to MAX_FLOOR-1 set next.
        pickerFloor.setDisplayedValues(floors);
        pickerFloor.setMinValue(0);
        pickerFloor.setMaxValue(MAX_FLOOR - 1);
        // Turns off wrapping so scrolling past the top floor does not jump back to 1楼.
        pickerFloor.setWrapSelectorWheel(false);
        pickerFloor.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The true argument makes the window focusable, so the back key or a touch outside,
        // together with the background drawable, can close it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window closes before the callback runs, so the callback sees it already
                // dismissed.
                popupWindow.dismiss();
                click.onClick(v, pickerFloor.getValue());
            }
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
