package com.zenvodor.app.constant;

import android.content.Context;

import com.zenvodor.app.sharepreference.MyPreferenceManager;

public class ApiUtils {
    public static String  getApiUtils(String info){
        String Interface= HttpUrl.HttpUrl+info+"?device=ANDROID";
        return Interface;
    }
    public static String  getTokenUrl(android.content.Context context, String info){
        String Interface= getApiUtils(info)+"&token="+MyPreferenceManager.getUserToken(context);
        return Interface;
    }

}
