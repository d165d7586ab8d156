/*
 * Holds one order: id, order number, amount, consignee, phone and shipping method name. It
 * implements Serializable so it can be written with Java serialization, and all fields are
 * read-only.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {
    private int order_id;
    private String orderNo;//订单号
    private String order_amount;
    private String consignee;
    private String tel;
    private String shipping_name;

    public int getOrder_id() {
        return order_id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getShipping_name() {
        return shipping_name;
    }
}
