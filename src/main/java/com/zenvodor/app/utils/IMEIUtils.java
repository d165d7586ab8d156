/*
 * Reads the device ID from TelephonyManager on a background thread and caches it in a single
 * shared instance, handing it to listeners that registered before it arrived. mIMEI is both the
 * cache and the state flag: empty means not fetched, the getting marker means a read has started,
 * and anything else is the final value. init supplies the context the worker thread needs and
 * starts the first read. getImei starts another read whenever it finds no final value. If the ID
 * is null or the permission is missing, the cached value becomes "test".
 */
package com.zenvodor.app.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

public class IMEIUtils {

    /**
     * Tag
     */
    private final static String TAG = "IMEIUtils";

    /**
     * IMEI获取状态标记标识
     */
    private static final String IMEI_RESULT_GETTING = "imei_result_getting";


    /**
     * The shared instance, created on the first getInstance call. getInstance is synchronized, so
     * concurrent first calls build only one instance.
     */
    private static IMEIUtils mEncodeImeiUtils = null;

    public static synchronized IMEIUtils getInstance() {
        if (null == mEncodeImeiUtils) {
            mEncodeImeiUtils = new IMEIUtils();
        }
        return mEncodeImeiUtils;
    }

    private Context mContext;

    /**
     * Starts empty, which isImeiGot treats as not fetched and getImei treats as still being
     * fetched.
     */
    private String mIMEI = "";

    /**
     * IMEI请求监听数组
     */
    private ArrayList<ImeiGetListener> mEncodeImeiListenerList = new ArrayList<ImeiGetListener>();


    private IMEIUtils() {
    }

    public interface ImeiGetListener {
        /**
         * 获取到IMEI的回调
         * @param result
         */
        void onGetIMEIOk(String result);
    }


    /**
     * Stores the context the worker thread uses to reach the telephony service, then starts the
     * first read.
     */
    public void init(Context context) {
        Log.d(TAG, "initImei");
        mContext = context;
        //获取手机IMEI信息
        initImei();

    }

    /**
     * 获取IMEI信息
     */
    private void initImei() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // If a final value is already cached, no new read is made.
                if (isImeiGot()) {
                    Log.d(TAG, "initImei is not null, no need to get IMEI " + mIMEI);
                } else {

                    // The marker is set before the slow getDeviceId call, so getImei reports a
                    // read in progress while it runs.
                    mIMEI = IMEI_RESULT_GETTING;
                    long beginImeiTime = System.currentTimeMillis();
                    Log.d(TAG, "initEncodeImei begin TelephonyManager.getDeviceId");
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    String newDeviceInfo = null;
                    try {
                        newDeviceInfo = tm.getDeviceId();
                    } catch (SecurityException e) {
                        // Without READ_PHONE_STATE, getDeviceId throws SecurityException.
                        // newDeviceInfo then stays null and falls back to "test" below.
                        Log.d(TAG, "no READ_PHONE_STATE");
                    }
                    //避免多线程抢夺  双保险
                    if (isImeiGot()) {
                        Log.d(TAG, "sEncodeIMEI is not null ,no need to get value " + mIMEI);
                    } else {
                        // Queued listeners are called on this worker thread, not the main thread,
                        // and the list is then cleared. Later listeners are answered directly by
                        // addOnImeiGetListener.
                        mIMEI = (null != newDeviceInfo ? newDeviceInfo : "test");
                        Log.d(TAG, "mIMEI get a value =" + mIMEI);
                        for (ImeiGetListener encodeImeiListener : mEncodeImeiListenerList) {
                            encodeImeiListener.onGetIMEIOk(mIMEI);
                        }
                        mEncodeImeiListenerList.clear();
                    }
                    long deltaIMEITime = System.currentTimeMillis() - beginImeiTime;
                    Log.d(TAG, "deltaIMEITime=" + deltaIMEITime);
                }

            }
        }).start();

    }

    /**
     * 判定IMEI是否获取成功
     * @return
     */
    private boolean isImeiGot() {
        // True only for a final value: not null, not the in-progress marker and not empty.
        return ((null != mIMEI) && (!IMEI_RESULT_GETTING.equals(mIMEI)) && (!"".equals(mIMEI)));
    }

    /**
     * 返回用户IMEI
     */
    public String getImei() {
        if (null == mIMEI) {

            Log.d(TAG, "getImei mIMEI==null");
            return getNullImei();
        } else if (IMEI_RESULT_GETTING.equals(mIMEI)||"".equals(mIMEI)) {

            Log.d(TAG, "getImei mIMEI is getting");
            // While no final value is cached, each call starts another read thread and returns the
            // marker, which callers can test with isImeiGetting.
            initImei();
            return IMEI_RESULT_GETTING;
        } else {
            Log.d(TAG, "getImei mIMEI="+mIMEI);
            return mIMEI;
        }
    }

    public String getNullImei() {
        return "test";
    }


    /**
     * 判定IMEI是都还在获取之中
     * @param imei
     * @return
     */
    public boolean isImeiGetting(String imei) {
        if (imei.equals(IMEI_RESULT_GETTING)) {

            Log.d(TAG, "isImeiGetting=true");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加IMEI请求监听器
     * @param encodeImeiListener
     */
    public void addOnImeiGetListener(ImeiGetListener encodeImeiListener) {
        // A listener added after the value is known is called at once on the caller's thread.
        // Otherwise it is queued, without duplicates, for the worker thread to call.
        if (null != encodeImeiListener) {
            if (isImeiGot()) {
                encodeImeiListener.onGetIMEIOk(mIMEI);
            } else {
                if (!mEncodeImeiListenerList.contains(encodeImeiListener)) {
                    mEncodeImeiListenerList.add(encodeImeiListener);
                }
            }
        }
    }

}
