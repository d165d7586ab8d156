package com.zenvodor.app.utils;

import android.webkit.URLUtil;

/**
 * 链接校验
 */
public class UriUtil {

    /**
     * 是否为可以在 WebView 中打开的 http/https 链接
     */
    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url) && android.util.Patterns.WEB_URL.matcher(url).matches();
    }
}
