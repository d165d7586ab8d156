/*
 * Holds one promotional push message: title and content text, an image URL, an extra URL and the
 * time it was added. It is a plain mutable holder, and every field starts as null or 0 and then
 * holds whatever its setter last received.
 */
package com.zenvodor.app.model;

/**
 * 促销推送
 */
public class SalesPromotion {
    private String img_url;
    private String extra_url;
    /**
     * A long that defaults to 0; its unit is not fixed here.
     */
    private long add_time;
    private String message_title;
    private String message_content;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getExtra_url() {
        return extra_url;
    }

    public void setExtra_url(String extra_url) {
        this.extra_url = extra_url;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }
}
