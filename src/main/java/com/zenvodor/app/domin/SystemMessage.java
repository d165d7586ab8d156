/*
 * Read-only message of four strings. push_type is a string code, so checks against it use text
 * comparison.
 */
package com.zenvodor.app.domin;

/**
 * 系统消息
 */
public class SystemMessage {
    private String push_type;//5 客户到期提醒
    private String title;
    private String content;
    private String time;

    public String getPush_type() {
        return push_type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
