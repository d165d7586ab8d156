/*
 * Holds one distribution order: buyer real name, order number, order amount and rebated coins, all
 * kept as strings and exposed only through getters.
 */
package com.zenvodor.app.model;

/**
 * 分销订单
 */
public class DistributionOrder {
    private String real_name;
    private String order_sn;//订单号
    private String order_amount;
    private String virtual_money;//返利金币

    public String getReal_name() {
        return real_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getVirtual_money() {
        return virtual_money;
    }
}
