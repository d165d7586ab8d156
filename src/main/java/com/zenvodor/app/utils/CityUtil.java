/*
 * Loads the bundled city.json asset into a list of City objects and looks up a city-level entry
 * (region type 2) in it, either by trimmed name or by region id. Both lookups call getCity, so the
 * asset is read and parsed again on every lookup, and each returns null when no entry matches.
 */
package com.zenvodor.app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.domin.City;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CityUtil {

    /**
     * 获取城市列表
     * @param context 上下文
     * @return省市区三级联动 相关信息
     */
    public static ArrayList<City> getCity(Context context){
        ArrayList<City> data = null;
        try {
                 // 从资源文件中读取城市数据
                    InputStream is = context.getAssets().open("city.json");
                    // The buffer is sized from available() and filled by a single read, and the
                    // bytes are then decoded as UTF-8.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    String json = new String(buffer, "utf-8");
                    is.close();
            // Parsing into a JSONArray first means malformed JSON throws here, before data is
            // assigned, so the method returns null.
            JSONArray shengdata = new JSONArray(json);
            data = new ArrayList<City>();
            Gson gson = new Gson();
            data = gson.fromJson(shengdata.toString(), new TypeToken<List<City>>() {
            }.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     *  判断定位获取到的城市是否在区市列表里面
     * @param context 上下文
     * @return 要判断的城市是否在BL城市里面
     */
    public static City cityContain(Context context, String location) {
        List<City> cityData = getCity(context);
        for (int i = 0; i < cityData.size(); i++) {
            // Only an entry whose trimmed name equals location exactly and whose region type is 2
            // counts, and the first such entry in asset order is returned.
            if (location.equals(cityData.get(i).getRegion_name().toString().trim())) {//判断是市
                if(cityData.get(i).getRegion_type()==2)
                    return cityData.get(i);
            }
        }
        return null;
    }

    /**
     * 判断商品详情的城市id与中台返回的id通过对比的到城市
     * @param context
     * @param code
     * @return
     */
    public static City cityContainCode(Context context, String code) {
        List<City> cityData = getCity(context);
        for (int i = 0; i < cityData.size(); i++) {
            // Same rule as cityContain, but matched on the region id instead of the name.
            if (code.equals(cityData.get(i).getRegion_id())) {//判断是市
                if(cityData.get(i).getRegion_type()==2)
                    return cityData.get(i);
            }
        }
        return null;
    }
}
