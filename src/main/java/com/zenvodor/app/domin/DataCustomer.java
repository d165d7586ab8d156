/*
 * Read-only customer record of four strings. overtime is kept as text, so any date comparison
 * needs the caller to parse it first.
 */
package com.zenvodor.app.domin;

/**
 * 客户资料
 */
public class DataCustomer {
    private String id;
    private String name;
    private String phone;
    private String overtime;//过期时间

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getOvertime() {
        return overtime;
    }
}
