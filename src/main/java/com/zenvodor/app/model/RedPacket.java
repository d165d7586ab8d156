/*
 * Holds share content: title, brief text, image and URL. Every field has a getter and a setter,
 * and the class implements Serializable.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 分享内容（红包）
 */
public class RedPacket implements Serializable {
    private String title;
    private String brief;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
