/*
 * Holds one information service entry, with a name, an image, an address and content text, all
 * read-only strings.
 */
package com.zenvodor.app.model;

/**
 * 信息服务（好工长、好店铺）
 */
public class InformationService {
    private String name;
    private String image;
    private String address;
    private String content;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }
}
