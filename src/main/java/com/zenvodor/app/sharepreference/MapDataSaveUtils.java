package com.zenvodor.app.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MapDataSaveUtils {
	

	public static Map<String, Object> readDataFromSharedPreferences(String sharedPreferencesName,Context mContext) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		int ordermessage_num=0;
		int systeminforms_num=0;
		int salespromotion_num=0;
		try {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
			ordermessage_num=sharedPreferences.getInt("ordermessage_num", 0);
			systeminforms_num=sharedPreferences.getInt("systeminforms_num", 0);
			salespromotion_num=sharedPreferences.getInt("salespromotion_num", 0);
		} catch (Exception e) {
		}
		map.put("ordermessage_num", ordermessage_num);
		map.put("systeminforms_num", systeminforms_num);
		map.put("salespromotion_num", salespromotion_num);
		return map;
	}
    
	public static boolean saveDataToSharedPreferences(String sharedPreferencesName ,int  ordermessage_num,
			int  salespromotion_num,int  systeminforms_num,Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("ordermessage_num", ordermessage_num);
		edit.putInt("systeminforms_num", systeminforms_num);
		edit.putInt("salespromotion_num", salespromotion_num);
	    return	edit.commit();
	}
}
