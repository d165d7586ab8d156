/*
 * Read-only order summary built from string fields plus ops, a list of action codes held as
 * strings. The class has no setters, so nothing in it changes these values after they are filled.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 采购订单
 */
public class Order {
    private String id;
    private String order_time;
    private String consignee_name;
    private String consignee_phone;
    private String customer_name;
    private String avatar;
    private String address;
    private String category;
    private String order_type;
    private String total_amount;
    private String pay_type;
    /**
     * Codes are strings, so finding an action means text comparison, e.g. ops.contains("2"). The
     * list may be null or empty; either way no action code is present, and a null must be checked
     * before calling contains.
     */
    private List<String> ops;//1取消 2支付 3确认收货 4再次购买 5删除 6修改 7评价

    public String getId() {
        return id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public String getOrder_type() {
        return order_type;
    }

    /**
     * Amount kept as a string; parse it before any arithmetic.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public List<String> getOps() {
        return ops;
    }
}
