/*
 * Stores and reads values in the private preferences file zenvodor_prefs. saveData picks the
 * editor put method from the runtime type of the value and commits synchronously; each getter
 * reads one type with a fixed default.
 */
package com.zenvodor.app.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @功能描述: SharedPreferences 的存取，按值的类型分别保存
 */
public class MySharedPrefsAccesser {
	// 配置文件名
	private static final String PREFS_NAME = "zenvodor_prefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据，支持 String、int、long、boolean
	 */
	public static boolean saveData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// A key must later be read with the getter of the type it was saved with;
		// SharedPreferences throws ClassCastException on a mismatch.
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes before returning and reports whether the write succeeded.
		return editor.commit();
	}

	public static String getStringData(Context context, String key) {
		// A missing key returns the empty string, indistinguishable from a stored empty string.
		return getPrefs(context).getString(key, "");
	}

	public static int getIntData(Context context, String key) {
		// Missing keys give 0, 0L or false in these getters, the same as a stored zero or false.
		return getPrefs(context).getInt(key, 0);
	}

	public static long getLongData(Context context, String key) {
		return getPrefs(context).getLong(key, 0L);
	}

	public static boolean getBooleanData(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}
}
