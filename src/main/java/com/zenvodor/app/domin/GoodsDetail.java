/*
 * Product detail record: identity, prices, category, quantity limits, score, favourite state,
 * images and parameter pairs. Prices and the score are strings, so any arithmetic needs parsing
 * first. min_num and max_num are boxed Doubles that may be null. Only goods_favorite_id has a
 * setter, which lets the favourite state change in place. images and params are lists of nested
 * read-only beans holding one and two string fields.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetail {
    private String goods_id;
    private String goods_name;
    private String goods_standard;//规格
    private String goods_code;//商品编码
    private String goods_purchase_price;//采购价格
    private String goods_sale_price;//建议售价
    private String goods_unit_name;
    private String goods_image;
    private String top_cate_id;
    private String top_cate_name;
    private String rebate_price;//提成价格
    /**
     * Boxed, so it is null when never set; unboxing it into a double without a null check throws
     * NullPointerException, and the same holds for max_num.
     */
    private Double min_num;
    private Double max_num;
    private String score;//评分
    private String goods_favorite_id;//收藏id，"0" 未收藏
    private String ad_link_id;//继续购买的分类
    private List<ImagesBean> images;
    private List<ParamsBean> params;//商品参数

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_standard() {
        return goods_standard;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public String getGoods_purchase_price() {
        return goods_purchase_price;
    }

    public String getGoods_sale_price() {
        return goods_sale_price;
    }

    public String getGoods_unit_name() {
        return goods_unit_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getTop_cate_id() {
        return top_cate_id;
    }

    public String getTop_cate_name() {
        return top_cate_name;
    }

    public String getRebate_price() {
        return rebate_price;
    }

    public Double getMin_num() {
        return min_num;
    }

    public Double getMax_num() {
        return max_num;
    }

    public String getScore() {
        return score;
    }

    public String getGoods_favorite_id() {
        return goods_favorite_id;
    }

    /**
     * Replaces the favourite id in place. Setting it to "0" puts the record back into the
     * not-favourited state described on the field; setting a real id marks it favourited.
     */
    public void setGoods_favorite_id(String goods_favorite_id) {
        this.goods_favorite_id = goods_favorite_id;
    }

    public String getAd_link_id() {
        return ad_link_id;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set; getParams behaves
     * the same way.
     */
    public List<ImagesBean> getImages() {
        return images;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    /**
     * Single image entry; img is the only field and has no setter.
     */
    public static class ImagesBean {
        private String img;

        public String getImg() {
            return img;
        }
    }

    /**
     * One name/value parameter pair, both plain strings, read-only.
     */
    public static class ParamsBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
