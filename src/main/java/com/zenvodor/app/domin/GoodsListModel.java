/*
 * Groups goods under one category: an int id, a name and a list of Goods. All three fields are set
 * through setters. The list is stored as passed, so later changes to that same list show through
 * getGoodsList.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 购物车里按顶级分类分组的商品
 */
public class GoodsListModel {
    private int cat_id;
    private String cat_name;
    private List<Goods> goodsList;

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
