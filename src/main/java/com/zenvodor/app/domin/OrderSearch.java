/*
 * Serializable set of nine optional search filters, all strings with getters and setters. A null
 * field means that filter was never set. start_time and end_time bound a time range but are plain
 * text, so their format and order are not checked here; a start after the end is accepted.
 */
package com.zenvodor.app.domin;

import java.io.Serializable;

/**
 * 订单搜索条件
 */
public class OrderSearch implements Serializable {
    private String customer_name;
    private String customer_phone;
    private String consignee_name;
    private String consignee_phone;
    /**
     * pay_object and pay_type are separate filters; setting one leaves the other unchanged.
     */
    private String pay_object;
    private String pay_type;
    private String order_type;
    private String start_time;
    private String end_time;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public String getPay_object() {
        return pay_object;
    }

    public void setPay_object(String pay_object) {
        this.pay_object = pay_object;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * Stored as given with no validation; setting null clears the filter again.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
