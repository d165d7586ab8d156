/*
 * One place chosen on the map, with a name and address that MapAddressAdapter shows, plus
 * coordinates kept as strings. Unlike Address it is not Serializable, so it cannot be put into
 * Intent extras as it is.
 */
package com.zenvodor.app.domin;

/**
 * 地图上选中的地点
 */
public class AddressMap {
    private String address;
    private String address_name;//地点名称
    private String lon;
    private String lat;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
