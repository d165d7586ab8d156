/*
 * Describes one rebate entry: the user and order it came from, that user's name, head image and
 * parent affiliate, when it happened and how much virtual money it carried. It is a Serializable
 * holder with no logic, so every getter returns what its setter last stored.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 返利详情
 */
public class RebateDetail implements Serializable {
    private String headimg;
    /**
     * order_id and user_id are ints that read 0 when never set, so a real 0 cannot be told apart
     * from a missing value.
     */
    private int order_id;
    private String parent_affiliate;
    private String real_name;
    private long time;
    private int user_id;
    private int virtual_money;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getParent_affiliate() {
        return parent_affiliate;
    }

    public void setParent_affiliate(String parent_affiliate) {
        this.parent_affiliate = parent_affiliate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(int virtual_money) {
        this.virtual_money = virtual_money;
    }
}
