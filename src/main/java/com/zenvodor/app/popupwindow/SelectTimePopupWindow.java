/*
 * Lets the user pick a day tab and one of four time-slot views in a full-screen translucent popup.
 * Day tabs and the cancel area go to the inner onClickListener, which highlights the chosen day,
 * writes it to the static time field and shows or hides slots. Slot taps go to the caller's
 * listener. Because time is static, the last chosen day is shared by every instance and stays
 * readable after dismissal, and each constructor resets it.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;

public class SelectTimePopupWindow extends PopupWindow {

    /**
     * Set by the constructor and by each day tap, and never cleared on cancel.
     */
    public static String time = "";
    /**
     * Kept so the today tab can recompute slot visibility from the same timestamp on every tap.
     */
    private String today = "";
    private View menuview;
    private LinearLayout layoutCancel;
    private TextView tvToday;
    private TextView tvTomorrow;
    private TextView tvAfterTomorrow;
    private TextView tv9;
    private TextView tv12;
    private TextView tv15;
    private TextView tv18;

    private Context context;

    public SelectTimePopupWindow(Context context, String today, String tomorrow, String after, View.OnClickListener ClickListener) {
        super(context);
        this.context = context;
        this.today = today;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.popupwindow_select_time, null);

        layoutCancel = (LinearLayout) menuview.findViewById(R.id.layout_pop_time_cancel);
        tvToday = (TextView) menuview.findViewById(R.id.tv_pop_today);
        tvTomorrow = (TextView) menuview.findViewById(R.id.tv_pop_tomorrow);
        tvAfterTomorrow = (TextView) menuview.findViewById(R.id.tv_pop_after_tomorrow);
        tv9 = (TextView) menuview.findViewById(R.id.tv_pop_9);
        tv12 = (TextView) menuview.findViewById(R.id.tv_pop_12);
        tv15 = (TextView) menuview.findViewById(R.id.tv_pop_15);
        tv18 = (TextView) menuview.findViewById(R.id.tv_pop_18);
        // The today argument needs at least 13 characters, with the date in its first 10 and a
        // two-digit hour at index 11, as in a yyyy-MM-dd HH:mm timestamp. Shorter or non-numeric
        // input throws during construction.
        String hour = today.substring(11, 13);

        // From hour 18 on, today is hidden, tomorrow gets the white selected look and becomes the
        // default time, and all four slot views stay visible.
        if (Integer.parseInt(hour) >= 18) {
            tvToday.setVisibility(View.GONE);
            tvTomorrow.setBackgroundColor(context.getResources().getColor(R.color.white));
            time = tomorrow;

        } else {
            time = today.substring(0, 10);
            tvToday.setVisibility(View.VISIBLE);
            tvToday.setText(today.substring(0, 10));
            // Each passed slot start hides that slot and the earlier ones. For example, hour 14 is
            // at least 9 and below 15, so the 9 and 12 slots go and 15 and 18 remain. Before hour
            // 9, all four show.
            if (Integer.parseInt(hour) >= 9) {
                if (Integer.parseInt(hour) < 12) {
                    tv9.setVisibility(View.GONE);

                } else if (Integer.parseInt(hour) < 15) {
                    tv9.setVisibility(View.GONE);
                    tv12.setVisibility(View.GONE);
                } else if (Integer.parseInt(hour) < 18) {
                    tv9.setVisibility(View.GONE);
                    tv12.setVisibility(View.GONE);
                    tv15.setVisibility(View.GONE);
                }
            }
        }
        tvTomorrow.setText(tomorrow);
        tvAfterTomorrow.setText(after);


        // 设置按钮监听
        tvToday.setOnClickListener(onClickListener);
        // Day tabs and cancel change this window's own state. Slot views go to the caller, which
        // reads time to learn the chosen day.
        tvTomorrow.setOnClickListener(onClickListener);
        tvAfterTomorrow.setOnClickListener(onClickListener);
        layoutCancel.setOnClickListener(onClickListener);
        tv9.setOnClickListener(ClickListener);
        tv12.setOnClickListener(ClickListener);
        tv15.setOnClickListener(ClickListener);
        tv18.setOnClickListener(ClickListener);

        // 设置PopupWindow的布局
        this.setContentView(menuview);
        // 设置PopupWindow的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置此参数获得焦点，否则无法点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置PopupWindow的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * Instance initializers run right after super(context), before the rest of the constructor
     * body, so this field is already set when the constructor attaches it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pop_today:
                    // The selected tab turns white and the other two color_ff; each day case
                    // applies the same scheme.
                    tvToday.setBackgroundColor(context.getResources().getColor(R.color.white));
                    tvTomorrow.setBackgroundColor(context.getResources().getColor(R.color.color_ff));
                    tvAfterTomorrow.setBackgroundColor(context.getResources().getColor(R.color.color_ff));
                    time = tvToday.getText().toString();
                    // A tomorrow or after-tomorrow tap may have made every slot visible, so passed
                    // slots are hidden again from the stored hour.
                    String hour = today.substring(11, 13);
                    if (Integer.parseInt(hour) > 18) {
                        tvToday.setVisibility(View.GONE);
                        break;
                    }
                    tvToday.setVisibility(View.VISIBLE);
                    tvToday.setText(today.substring(0, 10));
                    if (Integer.parseInt(hour) >= 9) {
                        if (Integer.parseInt(hour) < 12) {
                            tv9.setVisibility(View.GONE);

                        } else if (Integer.parseInt(hour) < 15) {
                            tv9.setVisibility(View.GONE);
                            tv12.setVisibility(View.GONE);
                        } else if (Integer.parseInt(hour) < 18) {
                            tv9.setVisibility(View.GONE);
                            tv12.setVisibility(View.GONE);
                            tv15.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.tv_pop_tomorrow:
                    tvToday.setBackgroundColor(context.getResources().getColor(R.color.color_ff));
                    tvTomorrow.setBackgroundColor(context.getResources().getColor(R.color.white));
                    tvAfterTomorrow.setBackgroundColor(context.getResources().getColor(R.color.color_ff));
                    time = tvTomorrow.getText().toString();
                    // Other days have no passed slots, so all four are shown again.
                    tv9.setVisibility(View.VISIBLE);
                    tv12.setVisibility(View.VISIBLE);
                    tv15.setVisibility(View.VISIBLE);
                    tv18.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_pop_after_tomorrow:
                    tvToday.setBackgroundColor(context.getResources().getColor(R.color.color_ff));
                    tvTomorrow.setBackgroundColor(context.getResources().getColor(R.color.color_ff));
                    tvAfterTomorrow.setBackgroundColor(context.getResources().getColor(R.color.white));
                    time = tvAfterTomorrow.getText().toString();
                    tv9.setVisibility(View.VISIBLE);
                    tv12.setVisibility(View.VISIBLE);
                    tv15.setVisibility(View.VISIBLE);
                    tv18.setVisibility(View.VISIBLE);
                    break;
                case R.id.layout_pop_time_cancel:

                    // Dismisses without touching time, so the previously chosen day remains in the
                    // static field.
                    dismiss();

                    break;
                default:
                    break;

            }
        }
    };

}
