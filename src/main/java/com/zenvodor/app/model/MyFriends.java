/*
 * Holds one friend entry: user id, name, real name, avatar, phone, money, level and registration
 * time. Most display fields can be both read and written. user_name and reg_time can only be read.
 * Money and level are strings.
 */
package com.zenvodor.app.model;

/**
 * 我的好友
 */
public class MyFriends {
    private int user_id;
    private String user_name;
    private String real_name;
    private String headimg;
    private String mobile_phone;
    private String money;
    private String level;
    /**
     * A long. Multiply by 1000 before passing it to Java APIs that take milliseconds.
     */
    private long reg_time;//注册时间（秒）

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Returns seconds, not milliseconds.
     */
    public long getReg_time() {
        return reg_time;
    }
}
