/*
 * Detail record of nine string fields. Only is_focus has a setter, so the follow state can be
 * flipped in place on a loaded detail while every other field stays as read. Birthday and time
 * stay plain strings; nothing here parses them.
 */
package com.zenvodor.app.domin;

/**
 * 工长详情
 */
public class ForemanDetail {
    private String name;
    private String real_name;
    private String phone;
    private String birthday;
    private String native_place;//籍贯
    private String work_type;//工种
    private String time;
    private String avatar;
    private String is_focus;//1 已关注 0 未关注

    public String getName() {
        return name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNative_place() {
        return native_place;
    }

    public String getWork_type() {
        return work_type;
    }

    public String getTime() {
        return time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_focus() {
        return is_focus;
    }

    /**
     * Updates the flag locally, for example to "0", without reloading the other fields; the value
     * is stored as given with no check.
     */
    public void setIs_focus(String is_focus) {
        this.is_focus = is_focus;
    }
}
