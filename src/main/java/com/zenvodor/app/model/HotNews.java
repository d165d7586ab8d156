/*
 * Holds one hot news entry with its title, link, keywords and file URL, all read-only strings.
 */
package com.zenvodor.app.model;

/**
 * 热点资讯
 */
public class HotNews {
    private String title;
    private String link;
    private String keywords;
    private String file_url;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getFile_url() {
        return file_url;
    }
}
