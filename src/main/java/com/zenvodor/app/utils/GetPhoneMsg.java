/*
 * Builds a push alias by joining the given id and the device's ANDROID_ID with an underscore, so
 * the same id on two devices gives different aliases.
 */
package com.zenvodor.app.utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * 手机信息
 */
public class GetPhoneMsg {

    /**
     * 极光推送别名：用户(店铺)id + 本机 ANDROID_ID
     */
    public static String getAlias(Activity activity, String id) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id + "_" + androidId;
    }
}
