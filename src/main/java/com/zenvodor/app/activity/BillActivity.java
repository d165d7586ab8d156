/*
 * Displays a titled page whose only action is closing itself from the top-left image. onCreate
 * makes the status bar transparent with content drawn beneath it, inflates the layout, registers
 * the activity with the application instance and binds views. initView must run after
 * setContentView because it looks views up in that layout.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.SingleClickAspect;

import java.lang.reflect.Field;

public class BillActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tvBack;//左上返回按钮
    private TextView tvTitle;//标题栏名字

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改状态栏颜色
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lays content out behind the status bar, so the transparent color set next shows the page
        // beneath it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        try {
            // Reaches a hidden DecorView field by reflection to also clear its semi-transparent
            // status bar tint; if the class or field is missing or inaccessible, the exception is
            // caught and the other window settings still apply.
            Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
            Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
            field.setAccessible(true);
            field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_bill);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("白条");
        tvBack.setOnClickListener(this);
    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
        }
    }
}
