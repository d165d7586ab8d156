/*
 * Order message record of ten strings plus an int message_type. The string fields are read-only.
 * message_type can be set through setMessage_type but has no getter, so within this class it is
 * only stored.
 */
package com.zenvodor.app.domin;

/**
 * 订单消息
 */
public class OrderMessage {
    private String order_id;
    private String is_delete;//1 订单已删除
    private String time;
    private String order_note;
    private String order_address;
    private String customer_name;
    private String customer_phone;
    private String pay_id;
    private String order_status;
    private String pay_status;
    private int message_type;

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Returns the flag as a string. "1".equals(getIs_delete()) tells whether the order is marked
     * deleted; null or any other value makes that comparison false.
     */
    public String getIs_delete() {
        return is_delete;
    }

    public String getTime() {
        return time;
    }

    public String getOrder_note() {
        return order_note;
    }

    public String getOrder_address() {
        return order_address;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getPay_id() {
        return pay_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }
}
