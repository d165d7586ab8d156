/*
 * Thin wrappers around Toast.makeText that show a message at once, short or long, plus two fixed
 * messages for a failed network request and failed data parsing.
 */
package com.zenvodor.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    /**
     * Same as showShort: both use LENGTH_SHORT.
     */
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The only method here that uses LENGTH_LONG.
     */
    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 网络请求失败
     */
    public static void showError(Context context) {
        showShort(context, "网络连接失败，请检查网络后重试");
    }

    /**
     * 数据解析失败
     */
    public static void showjsonError(Context context) {
        showShort(context, "数据解析失败");
    }
}
