/*
 * Holds one site: its region id, region and city names, an open flag, and a local selected flag.
 * It is Serializable so it can go through Java serialization.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 站点
 */
public class CitySite implements Serializable {
    private int region_id;
    private String region_name;
    private String city_name;
    /**
     * Read-only: there is no setter, so the value comes from parsing.
     */
    private int is_open;//1 已开通
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;//是否选中

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getIs_open() {
        return is_open;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
