/*
 * Mutable record pairing a Long key with a String payload, built either empty or from both values.
 * CacheDao fills it through the two-argument constructor or the setters when reading rows, and
 * calls setId after an insert. The boxed id may be null, which CacheDao treats as "no key yet".
 */
package com.zenvodor.app.domin;

/**
 * 首页数据缓存（id 为 AddCache.CACHE_MAIN_TOP / CACHE_MAIN_BOTTOM，message 为接口返回的 JSON）
 */
public class Cache {
    private Long id;
    private String message;

    public Cache() {
    }

    public Cache(Long id, String message) {
        this.id = id;
        this.message = message;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
