package com.zenvodor.app.sharepreference;

import android.content.Context;

/**
 * 清除Profiles中的用户信息
 * 
 */
public class UpdataProfiles {

	public static void clean(Context mContext) {

		MyPreferenceManager.setPhoneNumber(mContext, "");// 清除用户手机号
		MyPreferenceManager.setPrivateKey(mContext, "");// 商家apiKey
		MyPreferenceManager.setUserName(mContext, "");// 用户昵称
		MyPreferenceManager.setHeadimg(mContext, "");// 清除微信头像地址

		MyPreferenceManager.setShopId(mContext, "");// 清除店铺id

		MyPreferenceManager.setUserToken(mContext, "");// 清除用户token

		MyPreferenceManager.setLastTime(mContext, 0);// 清除最后一次请求token成功的时间

		MyPreferenceManager.setExpireTime(mContext, 0);// 清除用户的token失效的时间

		MyPreferenceManager.setOpenId(mContext, "");// 清除用户的openid

	}
}
