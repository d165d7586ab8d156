package com.zenvodor.app.constant;

public class HttpUrl {
    public static final String HttpUrl="https://api.shop.example/v4";
}
