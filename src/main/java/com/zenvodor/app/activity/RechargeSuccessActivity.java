/*
 * Shows a fixed screen after a recharge. onCreate inflates the layout, registers the activity with
 * the shared application instance, and then wires the title bar, where tapping the back label
 * closes the screen.
 */
package com.zenvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;

public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);
        MyApplication.getInstance().addActivity(this);
        // initView must run after setContentView, because findViewById returns null before the
        // layout is inflated.
        initView();
    }
    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("余额充值");
    }
    @Override
    public void onClick(View v) {
        // Only the back label is handled here. Clicks from any other view fall through the switch
        // and do nothing.
        switch (v.getId()){
            case R.id.text_title_back:
                finish();
                break;
        }
    }
}
