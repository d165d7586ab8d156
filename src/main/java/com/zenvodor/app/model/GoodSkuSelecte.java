/*
 * Holds one product row from a filter result: ids, short name, spec text, normal and rush price,
 * limit and activity tags, unit, coins and thumbnail. All fields are read-only through getters,
 * and money values are kept as strings.
 */
package com.zenvodor.app.model;

/**
 * 筛选结果商品
 */
public class GoodSkuSelecte {
    private int goods_id;
    private int product_id;
    private String goods_short_name;
    private String attr_str;
    private String price;
    private String rush_price;//抢购价
    private String limit_sign;//限购标签
    private String unit;
    private String virtual_money;
    private String act_sign;
    private String goods_thumb;

    public int getGoods_id() {
        return goods_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public String getAttr_str() {
        return attr_str;
    }

    public String getPrice() {
        return price;
    }

    public String getRush_price() {
        return rush_price;
    }

    public String getLimit_sign() {
        return limit_sign;
    }

    public String getUnit() {
        return unit;
    }

    public String getVirtual_money() {
        return virtual_money;
    }

    public String getAct_sign() {
        return act_sign;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }
}
