/*
 * Read-only logistics entry of three strings: a creation time kept as text, a type and remarks.
 */
package com.zenvodor.app.domin;

/**
 * 订单物流
 */
public class Logistics {
    private String create_at;
    private String type;
    private String remarks;

    public String getCreate_at() {
        return create_at;
    }

    public String getType() {
        return type;
    }

    public String getRemarks() {
        return remarks;
    }
}
