/*
 * Holds one date and money pair, both as text, read only through getters.
 */
package com.zenvodor.app.model;

/**
 * 数据看板
 */
public class DataBoard {
    private String date;
    private String money;

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }
}
