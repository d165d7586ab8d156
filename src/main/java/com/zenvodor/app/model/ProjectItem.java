/*
 * Holds one work item of a project: its name and the list of Goods that belong to it.
 */
package com.zenvodor.app.model;

import java.util.List;

/**
 * 项目的一个施工项及其商品
 */
public class ProjectItem {
    private String item_name;
    private List<Goods> goods;

    public String getItem_name() {
        return item_name;
    }

    public List<Goods> getGoods() {
        return goods;
    }
}
