/*
 * Holds one spec type of a product. It has the spec name, the raw JSONArray of values, the chosen
 * value, and a list of TypeItem for display. Every TypeItem has a name plus checked and in-stock
 * flags that can be set. itemList starts empty and is filled by callers through getItemList, since
 * there is no setter for the list.
 */
package com.zenvodor.app.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格类型及其可选项
 */
public class Types {
    private int attr_id;
    private String attr_name;//规格名
    private JSONArray attr;//规格值
    private String value;//选中的规格值
    /**
     * Never null. Callers add items to the list returned by getItemList.
     */
    private List<TypeItem> itemList = new ArrayList<>();

    public void setAttr_id(int attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public JSONArray getAttr() {
        return attr;
    }

    /**
     * Stores the array reference as given; it does not copy it.
     */
    public void setAttr(JSONArray attr) {
        this.attr = attr;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<TypeItem> getItemList() {
        return itemList;
    }

    /**
     * One selectable value of a spec type. checked and has are set separately, so a value can be
     * out of stock and checked at the same time.
     */
    public static class TypeItem {
        private String name;
        private boolean checked;//是否选中
        private boolean has;//是否有货

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isHas() {
            return has;
        }

        public void setHas(boolean has) {
            this.has = has;
        }
    }
}
