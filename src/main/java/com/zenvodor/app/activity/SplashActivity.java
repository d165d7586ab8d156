/*
 * Shows the splash layout and starts a version check through DownloadUtils, then waits on the
 * static mHandler. When a message with what 1000 or 1003 arrives, it routes by the stored token:
 * an empty token goes to LoginOrRegistActivity, anything else goes to MainActivity, and the splash
 * then finishes. Any other message code leaves the splash open.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.DownloadUtils;

/**
 * 启动页：检查更新后，已登录进入首页，未登录进入登录页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Static so that code outside this class can post to it. Each onCreate replaces it.
     */
    public static Handler mHandler;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MyApplication.getInstance().addActivity(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000 || msg.what == 1003) {//无需更新，继续
                    goHome();
                }
            }
        };
        DownloadUtils.getNewVersion(this, true);
    }

    private void goHome() {
        // An empty stored token is taken to mean that no user is logged in.
        if (MyPreferenceManager.getUserToken(this).equals("")) {
            startActivity(new Intent(this, LoginOrRegistActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing here means pressing back on the next screen does not return to the splash.
        finish();
    }
}
