/*
 * Wraps a ShopSite object together with store-level text fields for the city, the licensed value,
 * the closed state and the closing comment. Each field is stored exactly as its setter receives
 * it.
 */
package com.zenvodor.app.model;

/**
 * 店铺站点详情
 */
public class ShopSiteDetail {
    private String close_comment;
    private ShopSite data;
    private String licensed;
    private String shop_city;
    /**
     * The closed state is a String rather than a boolean, so callers compare its text, and null
     * means it was never set.
     */
    private String shop_closed;

    public String getClose_comment() {
        return close_comment;
    }

    public void setClose_comment(String close_comment) {
        this.close_comment = close_comment;
    }

    public String getShop_city() {
        return shop_city;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public String getLicensed() {
        return licensed;
    }

    public void setLicensed(String licensed) {
        this.licensed = licensed;
    }

    public String getShop_closed() {
        return shop_closed;
    }

    public void setShop_closed(String shop_closed) {
        this.shop_closed = shop_closed;
    }

    public ShopSite getData() {
        return data;
    }

    public void setData(ShopSite data) {
        this.data = data;
    }
}
