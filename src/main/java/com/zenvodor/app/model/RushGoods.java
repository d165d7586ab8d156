/*
 * Holds one flash sale product: ids, the limit sale id, thumbnail, name, original and sale price,
 * sold and released counts, rush status and reminder flag. Only is_notice can be changed after
 * creation, through setIs_notice.
 */
package com.zenvodor.app.model;

/**
 * 限时抢购商品
 */
public class RushGoods {
    private int goods_id;
    private int product_id;
    private String limitsale_id;
    private String goods_thumb;
    private String goods_short_name;
    private String price;//原价
    private String sale_price;//抢购价
    /**
     * Read together with grant_num for progress; for example, 30 sold of 100 released means 30
     * percent.
     */
    private int sale_num;//已抢数量
    private int grant_num;//投放数量
    private int rush_status;//抢购状态
    private int is_notice;//1 已设置提醒

    public int getGoods_id() {
        return goods_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getLimitsale_id() {
        return limitsale_id;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public String getPrice() {
        return price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public int getSale_num() {
        return sale_num;
    }

    public int getGrant_num() {
        return grant_num;
    }

    public int getRush_status() {
        return rush_status;
    }

    public int getIs_notice() {
        return is_notice;
    }

    /**
     * The only setter here, so the reminder state can be flipped after creation.
     */
    public void setIs_notice(int is_notice) {
        this.is_notice = is_notice;
    }
}
