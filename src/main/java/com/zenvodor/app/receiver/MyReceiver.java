package com.zenvodor.app.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.SplashActivity;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.fragment.MainFragment;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * JPush 推送接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			MyApplication.jpush_registration_id=regId;
			MyPreferenceManager.setJpush_registration_id(context, regId);
			Log.d(TAG, "JPush用户注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的自定义消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的通知");
			receivingNotification(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			openNotification(context, bundle);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 接收到通知后的处理
	 * 
	 * @param context
	 * @param bundle
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		Map<String, Object> map = MapDataSaveUtils
				.readDataFromSharedPreferences(
						MyPreferenceManager.getShopId(context), context);
		int ordermessage_num=(Integer) map.get("ordermessage_num");
		int systeminforms_num=(Integer) map.get("systeminforms_num");
		int salespromotion_num=(Integer) map.get("salespromotion_num");
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			JSONObject jsonObject = new JSONObject(extras);
			String type = jsonObject.optString("type");
			switch (type) {
			case "1":// 订单
				ordermessage_num++;
				break;
            case "2":// 促销
            	salespromotion_num++;
				break;
            case "3":// 系统
            	systeminforms_num++;
				break;
            default:
				break;
			}
			MapDataSaveUtils.saveDataToSharedPreferences(
					MyPreferenceManager.getShopId(context),
					ordermessage_num, salespromotion_num, systeminforms_num,context);
			MainFragment.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户点击通知后的处理
	 * 
	 * @param context
	 * @param bundle
	 */
	private void openNotification(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		int ordermessage_num;
		int salespromotion_num;
		int systeminforms_num;
		Map<String, Object> map = MapDataSaveUtils
				.readDataFromSharedPreferences(
						MyPreferenceManager.getShopId(context), context);
		ordermessage_num=(Integer) map.get("ordermessage_num");
		salespromotion_num=(Integer) map.get("salespromotion_num");
		systeminforms_num=(Integer) map.get("systeminforms_num");
		Intent mIntent;
		try {
			JSONObject jsonObject = new JSONObject(extras);
			String type = jsonObject.optString("type");
			if (MyPreferenceManager.getUserToken(context) != null
					&& !"".equals(MyPreferenceManager.getUserToken(context))) {
				switch (type) {
				case "1":// 订单
					mIntent=new Intent(context,MessageActivity.class);
					mIntent.putExtra("position", 0);
					ordermessage_num=0;
					break;
				case "2":// 促销
					mIntent=new Intent(context,MessageActivity.class);
					mIntent.putExtra("position", 2);
					salespromotion_num=0;
					break;
				case "3":// 系统
					mIntent=new Intent(context,MessageActivity.class);
					mIntent.putExtra("position", 1);
					systeminforms_num=0;
					break;
				default:
					mIntent = new Intent(context, MainActivity.class);
					break;
				}
				MapDataSaveUtils.saveDataToSharedPreferences(
						MyPreferenceManager.getShopId(context),
						ordermessage_num, salespromotion_num, systeminforms_num,context);

				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent intent = new Intent(context,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent[] intentArray = {intent,mIntent};
				context.startActivities(intentArray);
			} else {
				Intent intent = new Intent(context, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
		}
	}
}
