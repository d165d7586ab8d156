// Stand-in for UMeng share's com.umeng.socialize.UMShareAPI (share service, not served):
// get(Context) hands the app's Context to the share service (see utils.ContextUtil).
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        return INSTANCE;
    }
}
