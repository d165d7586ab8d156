package com.zenvodor.app.model;

/**
 * 站点
 */
public class ShopSite {

}
