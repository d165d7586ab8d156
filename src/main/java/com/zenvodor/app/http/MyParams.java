/*
 * Extends the xUtils RequestParams with a setup method that sets the rewritten old-host URL, UTF-8
 * encoding and a 15-second connect timeout, then returns the same object so calls can be chained.
 */
package com.zenvodor.app.http;

import android.content.Context;

import org.xutils.http.RequestParams;

/**
 * 旧接口的 xUtils 请求参数
 */
public class MyParams extends RequestParams {

    /**
     * 设置请求地址（旧的固定地址换成 old.api.url）
     */
    public RequestParams MyParams(Context context, String url) {
        setUri(ApiUtils.getHostUrl(url));
        setCharset("UTF-8");
        // Takes milliseconds: 15 * 1000 is 15 seconds.
        setConnectTimeout(15 * 1000);
        return this;
    }
}
