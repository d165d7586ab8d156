/*
 * Plain data holder for a brand's id and name, with a selected flag kept beside them. List code
 * sets and reads the flag to mark which brands are picked.
 */
package com.zenvodor.app.model;

/**
 * 品牌
 */
public class Brand {
    private int brand_id;
    private String brand_name;
    private boolean selected;//是否选中

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
