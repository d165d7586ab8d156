/*
 * Read-only section of a title, an image and a list of Goods. getGoods returns the stored list
 * itself, which may be null.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 首页活动商品
 */
public class MainGoodsList {
    private String title;
    private String image;
    private List<Goods> goods;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<Goods> getGoods() {
        return goods;
    }
}
