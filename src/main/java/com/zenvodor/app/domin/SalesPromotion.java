/*
 * Read-only promotion entry of four strings, title, time, image and url, none of them parsed or
 * checked here.
 */
package com.zenvodor.app.domin;

/**
 * 活动消息
 */
public class SalesPromotion {
    private String title;
    private String time;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
