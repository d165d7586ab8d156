/*
 * Holds one image string, exposed read-only through a single getter; nothing in this class ever
 * sets it.
 */
package com.zenvodor.app.domin;

/**
 * 首页商家广告图
 */
public class Business {
    private String image;

    public String getImage() {
        return image;
    }
}
