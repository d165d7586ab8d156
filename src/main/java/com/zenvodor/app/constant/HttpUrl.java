/*
 * Supplies the API base address: the api.url system property if set, otherwise a fixed default.
 */
package com.zenvodor.app.constant;

public class HttpUrl {
    public static final String HttpUrl=System.getProperty("api.url", "https://api.shop.example/v4");
}
