/*
 * Holds one product of a project item: id, name, thumbnail, price, activity tag, the largest coin
 * gift and sale type. All fields are read-only through getters, and the price and coin values are
 * strings, not numbers.
 */
package com.zenvodor.app.model;

/**
 * 商品
 */
public class Goods {
    private int product_id;
    private String product_name;
    private String product_thumb;
    private String product_price;
    private String act_sign;//活动标签
    private String max_virtual_money;//最多赠送金币
    private int sale_type;//销售类型

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getAct_sign() {
        return act_sign;
    }

    public String getMax_virtual_money() {
        return max_virtual_money;
    }

    public int getSale_type() {
        return sale_type;
    }
}
