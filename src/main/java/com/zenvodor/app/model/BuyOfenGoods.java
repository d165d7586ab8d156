/*
 * Holds one frequently bought goods item, filled either from a server JSON object or through
 * setters. The JSON constructor copies selected keys into the fields. The two-argument constructor
 * does the same and then replaces the spec text with the value it is given.
 */
package com.zenvodor.app.model;

import org.json.JSONObject;

/**
 * 常购商品
 */
public class BuyOfenGoods {
    private int goods_id;
    private int product_id;
    private int region_id;
    private int topcat_id;
    private String goods_name;
    private String goods_short_name;
    private String goods_thumb;
    private String goods_price;
    private String unit;
    private String virtual_money;//赠送金币
    private String act_sign;//活动标签
    private String attrStr;//规格说明

    /**
     * Leaves every field at its default (0 or null) for callers that fill the object through
     * setters.
     */
    public BuyOfenGoods() {
    }

    /**
     * optInt gives 0 and optString gives an empty string when a key is missing, so fields filled
     * here never end up null. region_id and topcat_id are not read from the JSON and stay 0.
     */
    public BuyOfenGoods(JSONObject object) {
        goods_id = object.optInt("goods_id");
        product_id = object.optInt("product_id");
        goods_name = object.optString("goods_name");
        goods_short_name = object.optString("goods_short_name");
        goods_thumb = object.optString("goods_thumb");
        // The price comes from the JSON key "price", not "goods_price".
        goods_price = object.optString("price");
        unit = object.optString("unit");
        virtual_money = object.optString("virtual_money");
        act_sign = object.optString("act_sign");
        // The spec text comes from the key "extended_information".
        attrStr = object.optString("extended_information");
    }

    /**
     * 配件：规格说明由调用方给出
     */
    public BuyOfenGoods(String attrStr, JSONObject object) {
        // this(object) must run first. The assignment after it then overwrites the parsed
        // extended_information with the given attrStr, even when attrStr is null.
        this(object);
        this.attrStr = attrStr;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setTopcat_id(int topcat_id) {
        this.topcat_id = topcat_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public void setGoods_short_name(String goods_short_name) {
        this.goods_short_name = goods_short_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(String virtual_money) {
        this.virtual_money = virtual_money;
    }

    public String getAct_sign() {
        return act_sign;
    }

    public void setAct_sign(String act_sign) {
        this.act_sign = act_sign;
    }

    public String getAttrStr() {
        return attrStr;
    }

    public void setAttrStr(String attrStr) {
        this.attrStr = attrStr;
    }
}
