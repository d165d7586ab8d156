/*
 * Holds one greenDAO DAO each for the Cache, Goods and GoodsHistory entities over a single
 * database. The constructor clones each entity's DaoConfig from the shared map and gives the clone
 * an identity scope of the requested type, so this session's cached entity instances are its own.
 * It then builds the DAOs and registers them by entity class so the base session's generic methods
 * can route to them. Getters expose the DAOs, and clear drops the cached instances.
 */
package com.zenvodor.app.gen;

import com.zenvodor.app.domin.Cache;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheDaoConfig;
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig goodsHistoryDaoConfig;

    private final CacheDao cacheDao;
    private final GoodsDao goodsDao;
    private final GoodsHistoryDao goodsHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here off the shared map's config.
        cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        cacheDaoConfig.initIdentityScope(type);

        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        goodsHistoryDaoConfig = daoConfigMap.get(GoodsHistoryDao.class).clone();
        goodsHistoryDaoConfig.initIdentityScope(type);

        cacheDao = new CacheDao(cacheDaoConfig, this);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        goodsHistoryDao = new GoodsHistoryDao(goodsHistoryDaoConfig, this);

        registerDao(Cache.class, cacheDao);
        registerDao(Goods.class, goodsDao);
        registerDao(GoodsHistory.class, goodsHistoryDao);
    }
    
    /**
     * Empties only the in-memory identity scopes; database rows are untouched.
     */
    public void clear() {
        cacheDaoConfig.getIdentityScope().clear();
        goodsDaoConfig.getIdentityScope().clear();
        goodsHistoryDaoConfig.getIdentityScope().clear();
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public GoodsHistoryDao getGoodsHistoryDao() {
        return goodsHistoryDao;
    }

}
