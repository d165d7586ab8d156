/*
 * Records one returned goods line: the return id and type, the goods and product ids, name and
 * unit, the quantities ordered, sent and returned, the refund price and two status codes.
 * Quantities, ids and statuses are ints and the price is a double. The class only stores these
 * values, so no relation among the numbers is enforced.
 */
package com.zenvodor.app.model;

/**
 *退货
 */
public class ReturnGoods {
    private int back_goods_number;
    /**
     * A double is binary floating point, so a price like 0.1 is held only approximately, and
     * summing several lines can show rounding such as 0.30000000000000004.
     */
    private double back_goods_price;
    private int back_id;
    private int back_type;
    private int goods_id;
    private String goods_name;
    /**
     * goods_number, send_number and back_goods_number are independent, and nothing here stops
     * back_goods_number from exceeding the others.
     */
    private int goods_number;
    private int product_id;
    private int send_number;
    /**
     * The two statuses are separate int codes that read 0 until set.
     */
    private int status_back;
    private int status_refund;
    private String unit;

    public int getBack_id() {
        return back_id;
    }

    public void setBack_id(int back_id) {
        this.back_id = back_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getSend_number() {
        return send_number;
    }

    public void setSend_number(int send_number) {
        this.send_number = send_number;
    }

    public int getBack_type() {
        return back_type;
    }

    public void setBack_type(int back_type) {
        this.back_type = back_type;
    }

    public double getBack_goods_price() {
        return back_goods_price;
    }

    public void setBack_goods_price(double back_goods_price) {
        this.back_goods_price = back_goods_price;
    }

    public int getBack_goods_number() {
        return back_goods_number;
    }

    public void setBack_goods_number(int back_goods_number) {
        this.back_goods_number = back_goods_number;
    }

    public int getStatus_back() {
        return status_back;
    }

    public void setStatus_back(int status_back) {
        this.status_back = status_back;
    }

    public int getStatus_refund() {
        return status_refund;
    }

    public void setStatus_refund(int status_refund) {
        this.status_refund = status_refund;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }
}
