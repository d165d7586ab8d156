/*
 * Rewrites request URLs that begin with either of two fixed hosts onto the host in system property
 * old.api.url, which defaults to the first fixed host over https. getUserTokenUrl builds on
 * getApiUtils, and getApiUtils builds on getHostUrl, so every URL is first rewritten, then gets
 * its device query and, where asked, the saved token.
 */
package com.zenvodor.app.http;

import android.content.Context;

import com.zenvodor.app.sharepreference.MyPreferenceManager;

/**
 * 旧接口地址：旧代码写死的服务器地址换成系统属性 old.api.url 的值（默认是旧地址，走 https），并带上设备和用户 token
 */
public class ApiUtils {

    /** 旧代码里写死的服务器地址（两种写法） */
    private static final String[] OLD_HOSTS = {"http://203.0.113.10:99", "http://203.0.113.1:99"};

    /**
     * 把旧的固定地址换成 old.api.url（默认是旧地址，走 https）
     */
    public static String getHostUrl(String url) {
        String host = System.getProperty("old.api.url", OLD_HOSTS[0].replace("http:", "https:"));
        for (String old : OLD_HOSTS) {
            if (url.startsWith(old)) {
                return host + url.substring(old.length());
            }
        }
        return url;
    }

    /**
     * 不带 token 的接口地址（登录、推送注册、分享信息）
     */
    public static String getApiUtils(String url) {
        return getHostUrl(url) + "?device=ANDROID";
    }

    /**
     * 带用户 token 的接口地址
     */
    public static String getUserTokenUrl(Context context, String url) {
        return getApiUtils(url) + "&user_token=" + MyPreferenceManager.getUserToken(context);
    }
}
