/*
 * Holds one coupon's type fields, point cost and bonus id, all as strings, plus a local selection
 * flag changed through setIsSelected.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {
    private String type_id;
    private String type_name;
    private String type_desc_1;
    /**
     * Kept as a string, so it must be parsed before it is compared with a point balance.
     */
    private String exchange_point;//兑换所需积分
    private String bonus_id;
    /**
     * Starts false. The getter is isSelected and the setter is setIsSelected.
     */
    private boolean isSelected;//是否选中

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_desc_1() {
        return type_desc_1;
    }

    public String getExchange_point() {
        return exchange_point;
    }

    public String getBonus_id() {
        return bonus_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
