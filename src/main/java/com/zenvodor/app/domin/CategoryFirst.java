/*
 * Read-only pair of an int id and a name, with no setters.
 */
package com.zenvodor.app.domin;

/**
 * 一级分类
 */
public class CategoryFirst {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
