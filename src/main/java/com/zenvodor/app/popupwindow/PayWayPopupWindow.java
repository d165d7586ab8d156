/*
 * Presents a full-screen payment-method chooser. The amount string is shown exactly as passed, the
 * options are rendered by MineFuncAdapter, and item taps go straight to the caller's listener. The
 * close control always dismisses the window. When isSub is set, it also finishes the submit-order
 * screen and opens the order center.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.SubmitOrderActivity;
import com.zenvodor.app.adapter.MineFuncAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.model.MineFunction;

import java.util.List;

public class PayWayPopupWindow extends PopupWindow {
    private View view;
    private TextView tvClose;
    private TextView tvMoney;
    private ListView listview;

    public PayWayPopupWindow(final Context context,final boolean isSub, List<MineFunction> data,String money, AdapterView.OnItemClickListener onItemClick) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_pay_way, null);
        tvClose = (TextView) view.findViewById(R.id.tv_pop_pay_way_close);
        // The icon font makes the close label render as a glyph rather than plain text.
        tvClose.setTypeface(MyApplication.iconfont);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isSub true, SubmitOrderActivity.mActivity must be non-null, or this throws
                // before the window dismisses. Finishing that screen before starting the order
                // center keeps Back from returning to the submitted order.
                if (isSub){
                    SubmitOrderActivity.mActivity.finish();
                    Intent it = new Intent(context, OrderCenterActivity.class);
                    context.startActivity(it);
                }
                PayWayPopupWindow.this.dismiss();
            }
        });

        tvMoney = (TextView) view.findViewById(R.id.tv_pop_pay_way_money);
        // Money is displayed unformatted, so the caller must supply the final text, including any
        // currency sign.
        tvMoney.setText(money);
        listview = (ListView) view.findViewById(R.id.lv_pop_pay_way);
        MineFuncAdapter adapter = new MineFuncAdapter(context,data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(onItemClick);


        // 设置PopupWindow的布局
        this.setContentView(view);
        // 设置PopupWindow的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置此参数获得焦点，否则无法点击
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }
}
