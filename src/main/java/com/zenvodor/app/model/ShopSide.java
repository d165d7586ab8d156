/*
 * Holds one left-side category in the shop: its id, its name and a checked flag that can be
 * changed.
 */
package com.zenvodor.app.model;

/**
 * 商城左侧分类
 */
public class ShopSide {
    private int cat_id;
    private String cat_name;
    private boolean checked;//是否选中

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
