package com.zenvodor.app.activity;

import android.os.Bundle;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;

/**
 * @名称：没有网络界面
 */
public class NoWifiActivity extends BaseActivity {

    public static NoWifiActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        activity = this;
        setContentView(R.layout.activity_no_wifi);
    }

}
