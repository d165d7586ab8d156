/*
 * Read-only record of five strings, marked Serializable so it can travel through Java
 * serialization. is_focus is a string flag, so checks must use string equality such as
 * "1".equals(getIs_focus()) rather than numeric comparison.
 */
package com.zenvodor.app.domin;

import java.io.Serializable;

/**
 * 工长
 */
public class Foreman implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String avatar;
    private String is_focus;//1 已关注 0 未关注

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_focus() {
        return is_focus;
    }
}
