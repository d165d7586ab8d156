/*
 * Read-only update info: version name, int version code, download url, size text, an int update
 * flag and a log. version_code can be compared numerically with another int code, e.g. 5 > 4.
 */
package com.zenvodor.app.domin;

/**
 * 版本更新
 */
public class Update {
    private String new_version;
    private int version_code;
    private String app_url;
    private String target_size;//安装包大小
    private int update;//1 强制更新
    private String update_log;

    public String getNew_version() {
        return new_version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getTarget_size() {
        return target_size;
    }

    public int getUpdate() {
        return update;
    }

    public String getUpdate_log() {
        return update_log;
    }
}
