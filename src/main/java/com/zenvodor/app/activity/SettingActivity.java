/*
 * Settings screen that shows the cache size and installed version name, and routes taps on its
 * rows to a version check, the system app settings, cache clearing and sign-out. onCreate styles
 * the window, inflates the layout, registers the activity in the application's activity list, then
 * initView looks up views and attaches this activity as their shared click listener. The clean and
 * exit rows open a confirmation dialog whose OK callback does the work. Sign-out clears stored
 * profile data, reports sign-off to analytics, starts the login screen and finishes the registered
 * activities.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.sharepreference.DataCleanManager;
import com.zenvodor.app.sharepreference.UpdataProfiles;
import com.zenvodor.app.utils.AppSettingUtils;
import com.zenvodor.app.utils.DownloadUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_setting_update, layout_setting_push,
            layout_setting_clean;
    private Button btnExit;
    private TextView text_setting_clean, text_setting_update_num, tvTitle;
    /**
     * Set to this in onCreate before initView, which uses it for every view lookup and as the
     * context for dialogs and utility calls.
     */
    private Activity mActivity;
    private ImageView tvBack;

    /**
     * Lint's API-level check is silenced because setStatusBarColor needs API 21 and is called
     * without a version guard.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // On API 24 and above the decor view's own semi-transparent tint field is overwritten
        // through reflection; any failure, such as the hidden class or field being absent, is
        // swallowed and the platform tint stays.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // Clear the semi-transparent status bar tint via reflection
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }

        // Must precede initView, whose findViewById lookups need the inflated layout.
        setContentView(R.layout.activity_setting);
        mActivity = this;

        // Registering here lets exit() finish this screen together with the other listed
        // activities.
        MyApplication.getInstance().addActivity(this);

        initView();
    }

    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("APP设置");

        text_setting_clean = (TextView) mActivity
                .findViewById(R.id.text_setting_clean);
        btnExit = (Button) mActivity.findViewById(R.id.btn_exit);
        layout_setting_update = (LinearLayout) mActivity
                .findViewById(R.id.layout_setting_update);
        layout_setting_push = (LinearLayout) mActivity
                .findViewById(R.id.layout_setting_push);
        layout_setting_clean = (LinearLayout) mActivity
                .findViewById(R.id.layout_setting_clean);
        text_setting_update_num = (TextView) mActivity
                .findViewById(R.id.text_setting_update_num);
        // Measuring the cache can throw; the trace is printed and the label keeps its layout text.
        try {
            text_setting_clean.setText(DataCleanManager
                    .getCacheSize(mActivity));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Flags 0 request only basic package info; a versionName of 1.2.0 would be shown as "V
        // 1.2.0".
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        text_setting_update_num.setText("V " + pi.versionName);

        // All five views share one listener, so onClick tells them apart by view id.
        layout_setting_clean.setOnClickListener(this);
        layout_setting_update.setOnClickListener(this);
        layout_setting_push.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        btnExit.setOnClickListener(this);

    }

    /**
     * Ids not listed fall to the default branch and do nothing.
     */
    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.layout_setting_update:

                DownloadUtils.getNewVersion(mActivity, false);

                break;
            case R.id.layout_setting_push:

                // A toast asks the user to change the notification permission, then the app's
                // system settings are opened.
                ToastUtil.show(mActivity, "请修改应用设置 -- 是否允许通知");

                AppSettingUtils.SettingApp(mActivity);

                break;
            case R.id.layout_setting_clean:
                showCleanDialog();
                break;
            case R.id.btn_exit:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    private void showExitDialog() {
        DialogNoTitle dialogNoTitle = new DialogNoTitle(mActivity, "是否退出本账户？",
                "取消", "退出", new AbstractBaseAlert.OnPressOKButtonListener() {
            @Override
            public void onOKButtonPressed() {
                exit();
            }
        });
        dialogNoTitle.show();
    }

    private void exit() {


        // Stored profile data is cleared before analytics sign-off and before the login screen is
        // started.
        UpdataProfiles.clean(mActivity);

        MobclickAgent.onProfileSignOff();
        ToastUtil.showShort(mActivity, "退出登录成功");
        Intent it = new Intent(mActivity, LoginOrRegistActivity.class);
        startActivity(it);

        LoginOrRegistActivity loginOrRegistActivity = new LoginOrRegistActivity();
        // Each registered activity that is non-null and not the same object as
        // loginOrRegistActivity is finished, this screen included.
        for (Activity act : MyApplication.activities) {
            if (act != null && act != loginOrRegistActivity)
                act.finish();
        }
    }

    private void showCleanDialog() {
        DialogNoTitle dialogNoTitle = new DialogNoTitle(mActivity,
                "所有本地信息将被清除，如图片、登录信息等", "取消", "清除", new AbstractBaseAlert.OnPressOKButtonListener() {
            @Override
            public void onOKButtonPressed() {
                // After the data wipe the label is set to a fixed zero value rather than measuring
                // the cache again.
                DataCleanManager.cleanApplicationData(mActivity);
                text_setting_clean.setText("0.0Byte");
            }
        });
        dialogNoTitle.show();
    }
}
