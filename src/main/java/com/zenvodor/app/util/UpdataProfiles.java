/*
 * Saves a user profile JSON object into MyPreferenceManager and resets those stored fields. save
 * reads most keys with opt defaults, so a missing string becomes an empty string and a missing
 * number becomes 0. The token and its last and expire times come from the nested user_token_data
 * object.
 */
package com.zenvodor.app.util;

import android.content.Context;

import com.zenvodor.app.sharepreference.MyPreferenceManager;

import org.json.JSONObject;

public class UpdataProfiles {
	public static void save(Context context, JSONObject data) {
		String username = data.optString("user_name");
		String phoneNumber = data.optString("mobile_phone");
		String userId = data.optString("user_id");
		String nickName = data.optString("nickname");
		// A missing sex is stored as 0.
		int sex = data.optInt("sex", 0);
		String openid = data.optString("wxid");
		String headimg = data.optString("headimg");
		String privateKey = data.optString("cipher_text");		
		// The region is overwritten only when the key is present, so a missing key keeps the
		// earlier stored region.
		if (data.has("region_id")) {
			String regionId = data.optString("region_id");
			MyPreferenceManager.setRegionId(context, regionId + "");
		}
		
		// supplier_id is written even when absent, as 0.
		int supplier_id=data.optInt("supplier_id");
		MyPreferenceManager.setSupplier_id(context, supplier_id);
		
		int visit_count=data.optInt("visit_count");
		
		JSONObject user_token_data=data.optJSONObject("user_token_data");
		String user_token=user_token_data.optString("user_token");
		long last_time=user_token_data.optLong("last_time");
		long expire_time=user_token_data.optLong("expire_time");
		
		MyPreferenceManager.setPhoneNumber(context, phoneNumber);
		MyPreferenceManager.setUserName(context, username);
		MyPreferenceManager.setSex(context, sex);
		MyPreferenceManager.setNickName(context, nickName);
		MyPreferenceManager.setHeadimg(context, headimg);
		MyPreferenceManager.setUserId(context, userId);
		MyPreferenceManager.setOpenId(context, openid);
		MyPreferenceManager.setPrivateKey(context, privateKey);
		MyPreferenceManager.setVisitCount(context, visit_count);
		
		
		MyPreferenceManager.setUserToken(context,user_token);
		MyPreferenceManager.setLastTime(context,last_time);
		MyPreferenceManager.setExpireTime(context,expire_time);
		
	}

	/**
	 * Clears the saved identity and token fields to empty or zero values. It leaves supplier id
	 * and visit count as they were.
	 */
	public static void clean(Context context) {
		MyPreferenceManager.setPhoneNumber(context, "");
		MyPreferenceManager.setPrivateKey(context, "");
		MyPreferenceManager.setSex(context, 0);
		MyPreferenceManager.setUserName(context, "");
		MyPreferenceManager.setNickName(context, "");
		MyPreferenceManager.setHeadimg(context, "");
		MyPreferenceManager.setUserId(context, "");
		MyPreferenceManager.setUserToken(context,"");
		MyPreferenceManager.setLastTime(context,0L);
		MyPreferenceManager.setExpireTime(context,0L);
		MyPreferenceManager.setOpenId(context, "");
		// The region falls back to "1" rather than an empty string.
		MyPreferenceManager.setRegionId(context, "1");
	}
}
