/*
 * Delivery address with coordinates, house number and a default flag, all held as strings. Being
 * Serializable, it can be put into Intent extras and Bundles.
 */
package com.zenvodor.app.domin;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
    /**
     * Has no setter, so it is filled only by code that writes the field directly.
     */
    private String id;
    private String address;
    private String house_number;//门牌号
    /**
     * Latitude and longitude are kept as strings; callers parse them before doing any math.
     */
    private String lat;
    private String lon;
    /**
     * Holds "1" or "0" as text, so it must be compared as a string, not as a number.
     */
    private String is_default;//是否默认地址 1是 0否

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
