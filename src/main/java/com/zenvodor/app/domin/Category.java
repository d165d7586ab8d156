/*
 * Read-only record of four string fields for an image entry with link data. Split ad_link_id on
 * the comma and it yields one or two parts, so callers must handle both lengths.
 */
package com.zenvodor.app.domin;

/**
 * 首页分类、品牌
 */
public class Category {
    private String ad_code;//图片
    private String ad_link;
    private String ad_name;
    private String ad_link_id;//分类 "顶级分类id" 或 "顶级分类id,二级分类id"

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_link() {
        return ad_link;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_link_id() {
        return ad_link_id;
    }
}
