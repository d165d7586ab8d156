/*
 * Holds one greenDAO session on the database zenvodor.db, opened through the current
 * MyApplication. getInstance creates the manager, and with it a new session, on first use and
 * whenever the application instance differs from the one it was opened with.
 */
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
    // 打开数据库时的 Application
    private final MyApplication mApp;

    private GreenDaoManager() {
        mApp = MyApplication.getInstance();
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version goes up.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mApp, DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * synchronized keeps concurrent first calls from opening two sessions.
     */
    public static synchronized GreenDaoManager getInstance() {
        // Application 换了（新进程，或测试里每个用例一个新的）就重新打开它的数据库
        if (mInstance == null || mInstance.mApp != MyApplication.getInstance()) {
            mInstance = new GreenDaoManager();
        }
        return mInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
