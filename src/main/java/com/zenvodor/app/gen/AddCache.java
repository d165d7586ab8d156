/*
 * Saves a Cache row through the GreenDao session. It updates the row when one with the same id
 * already exists and inserts it otherwise. The two constants are ids used for the main-screen
 * cache rows.
 */
package com.zenvodor.app.gen;

import com.zenvodor.app.domin.Cache;
import com.zenvodor.app.utils.GreenDaoManager;

import java.util.List;

/**
 * 缓存数据
 */
public class AddCache {
    //主界面缓存ID
    public static final int CACHE_MAIN_TOP = 1;
    //主界面地下缓存ID
    public static final int CACHE_MAIN_BOTTOM = 2;

    /**
     * 添加数据
     * @param cache Cache
     */
    public static void Add(Cache cache){
        //加载数据库操作类
        CacheDao cacheDao = GreenDaoManager.getInstance().getSession().getCacheDao();
        //读取全部数据
        List<Cache> caches = cacheDao.loadAll();
        // Every stored row is scanned and its id compared with equals, and any match switches the
        // write to an update.
        boolean isUpdate = false;
        for(int i = 0;i < caches.size();i++){
            //判断是否里面已经存在
            if(caches.get(i).getId().equals(cache.getId())){
                isUpdate = true;
            }
        }
        // Errors from the write are caught and dropped, so a failed insert or update leaves no
        // trace.
        try {
            if (isUpdate){
                //更新
                cacheDao.update(cache);
            }else {
                //insert为该实体类对象
                cacheDao.insert(cache);
            }
        }catch (Exception e){
        }
    }
}
