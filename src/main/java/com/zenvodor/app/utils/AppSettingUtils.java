/*
 * Opens this app's page in the system settings. It sends ACTION_APPLICATION_DETAILS_SETTINGS with
 * a package: URI built from the activity's own package name.
 */
package com.zenvodor.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页（开启通知、权限）
 */
public class AppSettingUtils {

    public static void SettingApp(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
