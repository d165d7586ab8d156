package com.zenvodor.app.utils;

import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.gen.DaoMaster;
import com.zenvodor.app.gen.DaoSession;

/**
 * greenDAO 数据库管理（购物车商品、首页缓存、搜索历史）
 */
public class GreenDaoManager {
    // 数据库名字
    private static final String DB_NAME = "zenvodor.db";

    private static GreenDaoManager mInstance;
    private DaoSession mDaoSession;

    private GreenDaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getInstance(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new GreenDaoManager();
        }
        return mInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
