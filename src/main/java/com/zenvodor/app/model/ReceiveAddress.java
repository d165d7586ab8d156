/*
 * Holds one delivery address. It implements Serializable and stores province, city and district as
 * int region ids next to the consignee, the mobile number and the street address string.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiveAddress implements Serializable {
    private int address_id;
    private String consignee;
    private String mobile;
    private int province;
    private int city;
    private int district;
    private String address;
    /**
     * Compare with 1 to check for the default address; any other value means it is not the
     * default.
     */
    private int isdefault;//1 默认地址

    public int getAddress_id() {
        return address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public int getIsdefault() {
        return isdefault;
    }
}
