/*
 * Keeps search history entries in the GreenDAO database: it adds names without duplicates up to a
 * size cap, lists the stored names, or clears them all. Each method fetches the DAO from
 * GreenDaoManager's session into the shared static field before using it.
 */
package com.zenvodor.app.utils;

import com.zenvodor.app.domin.GoodsHistory;
import com.zenvodor.app.gen.GoodsHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class GoodsHistoryUtils {

    public static GoodsHistoryDao goodsHistoryDao;

    /**
     * 添加搜索历史记录
     * @param goodsHistory
     */
    public static void addHistory(GoodsHistory goodsHistory) {
        goodsHistoryDao = GreenDaoManager.getInstance().getSession().getGoodsHistoryDao();
        List<GoodsHistory> historyList = goodsHistoryDao.loadAll();
        boolean isAdd = true;
        int history_size =  historyList.size();
        for (int i=0; i<history_size;i++){
            // A new entry is skipped if any stored name, after trimming, equals its name.
            if (historyList.get(i).getHistoryName().trim().equals(goodsHistory.getHistoryName())){
                isAdd = false;
            }
        }
        if (isAdd){
            try {
                goodsHistoryDao.insert(goodsHistory);
                // history_size was counted before the insert, so with 9 stored entries the insert
                // makes 10 and the first loaded entry is deleted, leaving 9. If the insert throws,
                // the exception is swallowed and no delete happens.
                if (history_size>=9){
                    goodsHistoryDao.delete(historyList.get(0));
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * 读取搜索历史记录
     * @return
     */
    public static List<String> getHistory() {
        goodsHistoryDao = GreenDaoManager.getInstance().getSession().getGoodsHistoryDao();
        List<GoodsHistory> historyList = goodsHistoryDao.loadAll();
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < historyList.size(); i++) {
            strings.add(historyList.get(i).getHistoryName());
        }
        return strings;
    }

    /**
     * 清空搜索历史记录
     */
    public static void clearHistory() {
        goodsHistoryDao = GreenDaoManager.getInstance().getSession().getGoodsHistoryDao();
        goodsHistoryDao.deleteAll();
    }
}
