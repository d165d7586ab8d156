/*
 * Holds one top-level category: its id, its name and a selected flag that can be changed.
 */
package com.zenvodor.app.model;

/**
 * 顶级分类
 */
public class TopCat {
    private int cat_id;
    private String cat_name;
    private boolean selected;//是否选中

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
