/*
 * Carries the full record of one order: its number, time, status strings, consignee and address,
 * payment and shipping choices, the goods list, an optional coupon and a set of money and points
 * figures. All state lives in private fields, each reached through a paired getter and setter.
 * There are no checks and no derived values, so each getter returns exactly what the matching
 * setter last stored. Because the class is Serializable, an instance can be written whole with
 * Java object serialization, and that also writes the coupon object and every element of
 * goodsArrays.
 */
package com.zenvodor.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {
    /**
     * No serialVersionUID is declared, so Java computes one from the class's shape. Adding,
     * removing or retyping a field changes that value, and copies serialized before the change no
     * longer load.
     */
    private String act_name;
    /**
     * A long that reads 0 when unset; the class does not fix its unit.
     */
    private long add_time;
    private String address;
    private String bonus;
    private String city;
    private String consignee;
    /**
     * Serializing an OrderDetail serializes this object too, so a non-null coupon must itself be
     * serializable or writeObject throws NotSerializableException; a null coupon is written as
     * null.
     */
    private RedPacket coupon;
    private String discount;
    /**
     * Stored by reference, and each GoodChild is serialized along with the order under the same
     * rule as coupon.
     */
    private List<CarGoods.GoodChild> goodsArrays;
    /**
     * The money and points figures, such as goods_amount, total_fee, discount, bonus and
     * shipping_floor_fee, are all Strings. Summing goods_amount and shipping_floor_fee, for
     * example, needs parsing first, and a null or unparsable value fails only in that caller.
     */
    private String goods_amount;
    private String integral_money;
    private String order_sn;
    /**
     * Order, payment and shipping status are three separate strings, and nothing here keeps them
     * consistent with one another.
     */
    private String order_status;
    /**
     * pay_id and shipping_id are ints that read 0 when never set, while the matching pay_name and
     * shipping_name stay null.
     */
    private int pay_id;
    private String pay_name;
    private String pay_status;
    private String postscript;
    private String region_name;
    /**
     * The driver's name and phone are separate from the consignee's tel, and all of them are free
     * text.
     */
    private String shipping_driver;
    private String shipping_driver_tel;
    private String shipping_floor_fee;
    private int shipping_id;
    private String shipping_name;
    private String shipping_status;
    private String tel;
    private String total_fee;
    private String virtual_money;
    private String virtual_money_cost;
    private String will_get_integral;
    private String will_get_virtual;

    public String getShipping_floor_fee() {
        return shipping_floor_fee;
    }

    public void setShipping_floor_fee(String shipping_floor_fee) {
        this.shipping_floor_fee = shipping_floor_fee;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getWill_get_integral() {
        return will_get_integral;
    }

    public void setWill_get_integral(String will_get_integral) {
        this.will_get_integral = will_get_integral;
    }

    public String getWill_get_virtual() {
        return will_get_virtual;
    }

    public void setWill_get_virtual(String will_get_virtual) {
        this.will_get_virtual = will_get_virtual;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getIntegral_money() {
        return integral_money;
    }

    public void setIntegral_money(String integral_money) {
        this.integral_money = integral_money;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getShipping_driver() {
        return shipping_driver;
    }

    public void setShipping_driver(String shipping_driver) {
        this.shipping_driver = shipping_driver;
    }

    public String getShipping_driver_tel() {
        return shipping_driver_tel;
    }

    public void setShipping_driver_tel(String shipping_driver_tel) {
        this.shipping_driver_tel = shipping_driver_tel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public String getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(String virtual_money) {
        this.virtual_money = virtual_money;
    }

    public String getVirtual_money_cost() {
        return virtual_money_cost;
    }

    public void setVirtual_money_cost(String virtual_money_cost) {
        this.virtual_money_cost = virtual_money_cost;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public void setShipping_status(String shipping_status) {
        this.shipping_status = shipping_status;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this order's goods.
     */
    public List<CarGoods.GoodChild> getGoodsArrays() {
        return goodsArrays;
    }

    public void setGoodsArrays(List<CarGoods.GoodChild> goodsArrays) {
        this.goodsArrays = goodsArrays;
    }

    public RedPacket getCoupon() {
        return coupon;
    }

    public void setCoupon(RedPacket coupon) {
        this.coupon = coupon;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    public int getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(int shipping_id) {
        this.shipping_id = shipping_id;
    }
}
