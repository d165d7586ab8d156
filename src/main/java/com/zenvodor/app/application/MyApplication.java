/*
 * Process-wide setup and shared state. onCreate stores the instance and fills the static fields:
 * the icon font, region and push ids from preferences, the default cart count and city, and a
 * price format. It then starts xUtils, JPush, Tiny and UMeng sharing. Activities register
 * themselves in two lists so they can be finished in bulk. Every static here is null until
 * onCreate has run.
 */
package com.zenvodor.app.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.umeng.socialize.UMShareAPI;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zxy.tiny.Tiny;

import org.xutils.x;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：单例、打开的页面列表、全局变量
 */
public class MyApplication extends Application {
    // 微信开放平台 AppID（原值不在代码中）
    public static final String WX_APP_ID = "wx0000000000000000";

    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    private static MyApplication instance;
    // 打开的所有页面
    public static List<Activity> activities;
    // 商品详情相关的页面
    private static List<Activity> detailParts;

    // 图标字体
    public static Typeface iconfont;
    // 城市分站id
    public static String regionId;
    // 极光推送注册id
    public static String jpush_registration_id;
    // 购物车数量
    public static String carNum;
    // 定位城市
    public static String city;
    // 价格格式
    public static DecimalFormat df;
    // 商品分类列表的宽度
    public static int linear_type_all, linear_name_width, linear_more_width;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new ArrayList<>();
        detailParts = new ArrayList<>();
        iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        // Read from preferences once at startup; a later preference change does not reach this
        // field unless it is assigned too.
        regionId = MyPreferenceManager.getRegionId(this);
        jpush_registration_id = MyPreferenceManager.getJpush_registration_id(this);
        // Kept as a string, starting at "0".
        carNum = "0";
        city = "";
        // "0.00" always gives two decimals, so 3.5 becomes "3.50" and 12 becomes "12.00".
        df = new DecimalFormat("0.00");

        x.Ext.init(this);
        JPushInterface.init(this);
        Tiny.getInstance().init(this);
        // 友盟分享（DownloadUtils 从 ContextUtil 取包名）
        UMShareAPI.get(this);
    }

    /**
     * 添加页面
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 添加商品详情相关的页面
     */
    public void addDetailPartActivity(Activity activity) {
        detailParts.add(activity);
    }

    /**
     * 关闭商品详情相关的页面
     */
    public void finishDetailParts() {
        // Finishing does not remove an activity from the list, so the list is cleared afterwards
        // to drop the finished references.
        for (Activity activity : detailParts) {
            activity.finish();
        }
        detailParts.clear();
    }

    /**
     * 关闭所有页面（不结束进程）
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Same pattern for every registered activity: finish each one, then clear the list.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
