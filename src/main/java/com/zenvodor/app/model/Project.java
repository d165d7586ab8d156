/*
 * Holds one smart-order project: its id, name and banner image string.
 */
package com.zenvodor.app.model;

/**
 * 智能下单项目
 */
public class Project {
    private int project_id;
    private String project_name;
    private String banner;

    public int getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getBanner() {
        return banner;
    }
}
