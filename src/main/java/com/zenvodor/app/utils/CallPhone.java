/*
 * Opens a phone call: CallNumber places it at once with ACTION_CALL, while inputPhone only fills
 * the dialer with the customer manager number read from MyPreferenceManager.
 */
package com.zenvodor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvodor.app.sharepreference.MyPreferenceManager;

/**
 * 拨打电话
 */
public class CallPhone {

    /**
     * 直接拨打（调用前需已获得拨打电话权限）
     */
    public static void CallNumber(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 联系客服：把客服电话填入拨号界面
     */
    public static void inputPhone(Activity activity) {
        // ACTION_DIAL needs no call permission because the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MyPreferenceManager.getCustomerManagerTel(activity)));
        activity.startActivity(intent);
    }
}
