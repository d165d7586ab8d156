/*
 * Serializable image entry with an id, a type id, an image address, a link, a name, a type code
 * and a link id. type and the link fields are all strings, so branching on type means comparing
 * text. Only ad_id and ad_code can be set from outside the class.
 */
package com.zenvodor.app.domin;

import java.io.Serializable;

/**
 * 轮播图、广告图
 */
public class HomeImage implements Serializable {
    private String ad_id;
    private String ad_type_id;
    private String ad_code;//图片地址
    private String ad_link;
    private String ad_name;
    private String type;//1、4 网页 2 商品 3 分类
    private String ad_link_id;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_type_id() {
        return ad_type_id;
    }

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getAd_link() {
        return ad_link;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getType() {
        return type;
    }

    public String getAd_link_id() {
        return ad_link_id;
    }
}
