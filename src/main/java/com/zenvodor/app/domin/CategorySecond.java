/*
 * Read-only id and name, plus a checked flag. The flag is the only mutable field and stays false
 * until setChecked is called.
 */
package com.zenvodor.app.domin;

/**
 * 二级分类
 */
public class CategorySecond {
    private int id;
    private String name;
    private boolean checked;//是否选中

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
