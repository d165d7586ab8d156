/*
 * Holds one letter group of the brand list: the letter and the brands under it. Each DataBean is
 * one brand's id and name, exposed only through getters.
 */
package com.zenvodor.app.model;

import java.util.List;

/**
 * 全部品牌
 */
public class AllBrand {
    private String letter;//首字母
    private List<DataBean> data;

    public String getLetter() {
        return letter;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int brand_id;
        private String brand_name;

        public int getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }
    }
}
