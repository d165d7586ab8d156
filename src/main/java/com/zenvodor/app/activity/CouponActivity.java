/*
 * Shows a page with a title bar and three selectable rows, each holding a label and a marker
 * image. onCreate sets up a transparent status bar, inflates the layout, registers with the
 * application instance and wires the click listeners. Clicking a row calls setCheck with that
 * row's index from 0 to 2. setCheck resets every row through setunCheck and then highlights only
 * the chosen one, so the rows behave as a single-choice tab set.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseFragmentActivity;
import com.zenvodor.app.domin.SingleClickAspect;

import java.lang.reflect.Field;

public class CouponActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** 旧版优惠券页（CouponFragmentCanUse/Unuse）读的订单 rec_id 和已选优惠券 id，本页不用 */
    public static String recId = "", couponId = "";
    private ImageView tvBack;//左上返回按钮
    private TextView tvTitle;//标题栏名字

    private LinearLayout layout_coupon1;
    private LinearLayout layout_coupon3;
    private LinearLayout layout_coupon2;
    private TextView text_coupon1;
    private TextView text_coupon2;
    private TextView text_coupon3;
    private ImageView image_coupon1;
    private ImageView image_coupon2;
    private ImageView image_coupon3;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改状态栏颜色
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out behind the status bar, so the transparent color lets the page show
        // through beneath it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The reflective tint removal is attempted only on API level 24 and above; on older
        // versions only the window flags and color set above apply.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // If the hidden class or field is absent or inaccessible, the exception is
                // swallowed and layout setup continues normally.
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_coupon);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("优惠券");
        layout_coupon1 = (LinearLayout) findViewById(R.id.layout_coupon1);
        layout_coupon3 = (LinearLayout) findViewById(R.id.layout_coupon3);
        layout_coupon2 = (LinearLayout) findViewById(R.id.layout_coupon2);
        text_coupon1 = (TextView) findViewById(R.id.text_coupon1);
        text_coupon2 = (TextView) findViewById(R.id.text_coupon2);
        text_coupon3 = (TextView) findViewById(R.id.text_coupon3);
        image_coupon1 = (ImageView) findViewById(R.id.image_coupon1);
        image_coupon2 = (ImageView) findViewById(R.id.image_coupon2);
        image_coupon3 = (ImageView) findViewById(R.id.image_coupon3);

        // The back image and all three rows share this activity as their listener, so onClick
        // tells them apart by view id.
        tvBack.setOnClickListener(this);
        layout_coupon2.setOnClickListener(this);
        layout_coupon1.setOnClickListener(this);
        layout_coupon3.setOnClickListener(this);
    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_left://点击左上返回
                finish();
                break;
            // Row ids map in order to indices 0, 1 and 2, matching the cases in setCheck.
            case R.id.layout_coupon1:
                setCheck(0);
                break;
            case R.id.layout_coupon2:
                setCheck(1);
                break;
            case R.id.layout_coupon3:
                setCheck(2);
                break;
        }
    }

    /**
     * 设置三个TAB全部未选中
     */
    public void setunCheck() {
        // 文字全部恢复默认颜色
        text_coupon1.setTextColor(getResources().getColor(R.color.main_test_color));
        text_coupon2.setTextColor(getResources().getColor(R.color.main_test_color));
        text_coupon3.setTextColor(getResources().getColor(R.color.main_test_color));

        // 按钮全为隐去状态
        image_coupon1.setVisibility(View.GONE);
        image_coupon2.setVisibility(View.GONE);
        image_coupon3.setVisibility(View.GONE);
    }

    /**
     * 选中指定的TAB
     *
     * @param position
     */
    public void setCheck(int position) {
        // Clearing all three rows first keeps at most one highlighted; for example, setCheck(0)
        // followed by setCheck(2) returns the first label to main_test_color and hides its image
        // before the third label gets base_color and a visible image. A position outside 0 to 2
        // matches no case and leaves every row unselected.
        setunCheck();
        switch (position) {
            // 选中项文字高亮，对应图片可见
            case 0:
                text_coupon1.setTextColor(getResources().getColor(R.color.base_color));
                image_coupon1.setVisibility(View.VISIBLE);
                break;
            case 1:
                text_coupon2.setTextColor(getResources().getColor(R.color.base_color));
                image_coupon2.setVisibility(View.VISIBLE);
                break;
            case 2:
                text_coupon3.setTextColor(getResources().getColor(R.color.base_color));
                image_coupon3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
