/*
 * Returns the message stored in a Cache row, looked up by numeric id.
 */
package com.zenvodor.app.gen;

import com.zenvodor.app.domin.Cache;
import com.zenvodor.app.utils.GreenDaoManager;

/**
 * 读取缓存数据
 *
 */
public class ReadCache {
    /**
     * 查询数据库中缓存数据
     *
     * @param cacheId 查询缓存数据ID
     * @return 缓存JSON
     */
    public static String getJSON(int cacheId) {
        String message = "";
        //加载数据库操作类
        try {
            // load returns null for a missing id, so getMessage throws and the empty string is
            // returned.
            Cache cache = GreenDaoManager.getInstance().getSession().getCacheDao().load((long) cacheId);
            message = cache.getMessage();
        } catch (Exception e) {
        }
        return message;
    }
}
