/*
 * Builds request URLs from a base address, an endpoint path and a fixed device query parameter,
 * optionally adding the stored user token.
 */
package com.zenvodor.app.constant;

import android.content.Context;

import com.zenvodor.app.sharepreference.MyPreferenceManager;

public class ApiUtils {
    public static String  getApiUtils(String info){
        return HttpUrl.HttpUrl+info+"?device=ANDROID";
    }
    public static String  getTokenUrl(android.content.Context context, String info){
        // Uses "&" because getApiUtils already opens the query string with "?device=ANDROID".
        return getApiUtils(info)+"&token="+MyPreferenceManager.getUserToken(context);
    }

}
