/*
 * Builds one SKU of a product from a JSON object in its constructor and exposes the values through
 * getters. Scalar fields are read with the opt methods, so a missing key leaves 0 for an int or an
 * empty string for a string. Each entry of the goods_gallery array becomes a HomeImage, and every
 * key of the attr object becomes one entry in the types map.
 */
package com.zenvodor.app.model;

import com.zenvodor.app.domin.HomeImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品的一个规格（SKU）
 */
public class GoodSKU {
    private int goods_id;
    private String goods_short_name;
    private String attrStr;//规格说明
    private String price;
    private String unit;
    private String virtual_money;//赠送金币
    private String min_buy_number;//起订量
    private String pack_info;//装箱规格
    private String goods_thumb;
    private String end_time;//抢购结束时间
    private int is_rush;//1 抢购
    private int limit_num;//限购数量
    private int goods_gift;//1 有赠品
    /**
     * Filled only by the constructor and never null; getImages returns this list itself, so
     * changes made by a caller show up here.
     */
    private List<HomeImage> images = new ArrayList<>();
    /**
     * A HashMap, so the key order of the attr object is not kept.
     */
    private Map<String, String> types = new HashMap<>();//规格名 -> 规格值

    public GoodSKU(JSONObject skuObject) {
        goods_id = skuObject.optInt("goods_id");
        goods_short_name = skuObject.optString("goods_short_name");
        attrStr = skuObject.optString("attr_str");
        price = skuObject.optString("price");
        unit = skuObject.optString("unit");
        virtual_money = skuObject.optString("virtual_money");
        min_buy_number = skuObject.optString("min_buy_number");
        pack_info = skuObject.optString("pack_info");
        goods_thumb = skuObject.optString("goods_thumb");
        end_time = skuObject.optString("end_time");
        is_rush = skuObject.optInt("is_rush");
        limit_num = skuObject.optInt("limit_num");
        goods_gift = skuObject.optInt("goods_gift");
        // A missing or non-array goods_gallery gives null here, and images then stays empty.
        JSONArray gallery = skuObject.optJSONArray("goods_gallery");
        if (gallery != null) {
            for (int i = 0; i < gallery.length(); i++) {
                // The image id goes into ad_id and the original image URL into ad_code, reusing
                // HomeImage's fields for gallery pictures.
                JSONObject item = gallery.optJSONObject(i);
                HomeImage image = new HomeImage();
                image.setAd_id(item.optString("img_id"));
                image.setAd_code(item.optString("img_original"));
                images.add(image);
            }
        }
        //规格，如 {"颜色":"白色","尺寸":"600*600"}
        JSONObject attr = skuObject.optJSONObject("attr");
        // Without an attr object, types stays empty. JSONObject keys are unique, so each spec name
        // is put into the map once.
        if (attr != null) {
            Iterator<String> keys = attr.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                types.put(key, attr.optString(key));
            }
        }
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public String getAttrStr() {
        return attrStr;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getVirtual_money() {
        return virtual_money;
    }

    public String getMin_buy_number() {
        return min_buy_number;
    }

    public String getPack_info() {
        return pack_info;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_rush() {
        return is_rush;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public int getGoods_gift() {
        return goods_gift;
    }

    public List<HomeImage> getImages() {
        return images;
    }

    /**
     * Returns the internal map itself, not a copy.
     */
    public Map<String, String> getTypes() {
        return types;
    }
}
