/*
 * Read-only order detail carrying a status code, identity and contact strings, and two parallel
 * price sets, purchase and sale. Each set has an amount, freight, a floor fee and a total. Every
 * field is a String, including the status and the amounts, so callers compare codes as text and
 * parse amounts before doing arithmetic. The class has only getters and no nested types.
 */
package com.zenvodor.app.domin;

/**
 * 订单详情
 */
public class OrderDetail {
    private String type;//1待支付 2待发货 3待收货 4待评价 5已完成
    private String order_type;
    private String code;//订单号
    private String order_time;
    private String consignee_phone;
    private String consignee_name;
    private String customer_phone;
    private String customer_name;
    private String avatar;
    private String address;
    private String category;
    private String pay_type;
    /**
     * Purchase and sale figures come in pairs. For each pair the class just stores both values and
     * computes nothing, so any total shown comes from the stored total_* fields rather than a sum
     * made here.
     */
    private String purchase_amount;
    private String sale_amount;
    private String purchase_freight;
    private String sale_freight;
    private String purchase_floor_fee;
    private String sale_floor_fee;
    /**
     * Stored as given; nothing here checks that it equals amount plus freight plus floor fee, so
     * 100, 10 and 5 are not turned into 115 by this class.
     */
    private String total_purchase_amount;
    private String total_sale_amount;
    private String shipping_name;
    private String upstairs_name;
    private String remarks;
    /**
     * Two string flags that this class does not interpret; compare them as text.
     */
    private String is_renovation_self;
    private String is_user_self;

    public String getType() {
        return type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getCode() {
        return code;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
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

    public String getPay_type() {
        return pay_type;
    }

    public String getPurchase_amount() {
        return purchase_amount;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public String getPurchase_freight() {
        return purchase_freight;
    }

    public String getSale_freight() {
        return sale_freight;
    }

    public String getPurchase_floor_fee() {
        return purchase_floor_fee;
    }

    public String getSale_floor_fee() {
        return sale_floor_fee;
    }

    public String getTotal_purchase_amount() {
        return total_purchase_amount;
    }

    public String getTotal_sale_amount() {
        return total_sale_amount;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public String getUpstairs_name() {
        return upstairs_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getIs_renovation_self() {
        return is_renovation_self;
    }

    public String getIs_user_self() {
        return is_user_self;
    }
}
