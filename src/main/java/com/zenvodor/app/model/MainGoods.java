/*
 * Holds one home page product entry with its ids, category, names, thumbnail, description, price,
 * activity tag, points needed for exchange and extra information. Only goods_id, cat_id,
 * goods_name, goods_thumb, goods_descs and exchange_integral have setters. product_id,
 * goods_short_name, price, act_sign and extended_information can only be read. Prices and points
 * are strings.
 */
package com.zenvodor.app.model;

/**
 * 首页商品
 */
public class MainGoods {
    private int goods_id;
    private int product_id;
    /**
     * Compare against -1 to tell a coupon entry apart from a product, since ordinary ids are not
     * negative.
     */
    private int cat_id;//-1 优惠券
    private String goods_name;
    private String goods_short_name;
    private String goods_thumb;
    private String goods_descs;
    private String price;
    private String act_sign;
    private String exchange_integral;//兑换所需积分
    private String extended_information;

    public int getGoods_id() {
        return goods_id;
    }

    /**
     * One of the few fields that can be changed after creation.
     */
    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_descs() {
        return goods_descs;
    }

    public void setGoods_descs(String goods_descs) {
        this.goods_descs = goods_descs;
    }

    public String getPrice() {
        return price;
    }

    public String getAct_sign() {
        return act_sign;
    }

    public String getExchange_integral() {
        return exchange_integral;
    }

    public void setExchange_integral(String exchange_integral) {
        this.exchange_integral = exchange_integral;
    }

    public String getExtended_information() {
        return extended_information;
    }
}
