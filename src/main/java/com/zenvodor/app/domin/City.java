/*
 * Read-only region record: an int id, a parent id pointing at another region's id, a type code,
 * and latitude and longitude as doubles. Every number is a primitive, so a field that is never
 * assigned reads as 0 rather than null.
 */
package com.zenvodor.app.domin;

/**
 * 城市（assets/city.json）
 */
public class City {
    private int region_id;
    private String region_name;
    private int region_type;//2 市
    private int parent_id;
    private double lat;
    private double lng;

    public int getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public int getRegion_type() {
        return region_type;
    }

    public int getParent_id() {
        return parent_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
