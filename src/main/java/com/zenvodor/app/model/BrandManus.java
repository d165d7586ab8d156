/*
 * Read-only holder for one brand: its id, name and description, a last price kept as text, and a
 * list of goods image strings.
 */
package com.zenvodor.app.model;

import java.util.List;

/**
 * 品牌厂家
 */
public class BrandManus {
    private int brand_id;
    private String brand_name;
    /**
     * Stored as text, so callers must parse it before doing any arithmetic.
     */
    private String last_price;
    private String brand_desc;
    private List<String> goodsThumb;//商品图片

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getLast_price() {
        return last_price;
    }

    public String getBrand_desc() {
        return brand_desc;
    }

    public List<String> getGoodsThumb() {
        return goodsThumb;
    }
}
