/*
 * Mutable record of a Long key and a search text, with a no-argument constructor and a full one.
 * The boxed id may be null before a value is assigned.
 */
package com.zenvodor.app.domin;

/**
 * 商品搜索历史记录
 */
public class GoodsHistory {
    private Long id;
    private String historyName;

    public GoodsHistory() {
    }

    public GoodsHistory(Long id, String historyName) {
        this.id = id;
        this.historyName = historyName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryName() {
        return this.historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }
}
