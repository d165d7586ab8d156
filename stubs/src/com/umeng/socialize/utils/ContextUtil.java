// Stand-in for UMeng share's com.umeng.socialize.utils.ContextUtil (share service, not served):
// holds the app's Context, set when the app hands one to the share service (UMShareAPI.get, ShareAction),
// and answers the app's package name from it.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
