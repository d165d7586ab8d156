/*
 * Shows the points screen layout under a fixed title. Its only wired control is the back image,
 * which finishes the activity.
 */
package com.zenvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.SingleClickAspect;

/**
 * 我的积分
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tvBack;//左上返回按钮
    private TextView tvTitle;//标题栏名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        MyApplication.getInstance().addActivity(this);
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("我的积分");
        tvBack.setOnClickListener(this);
    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        // Only the back image is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
        }
    }
}
