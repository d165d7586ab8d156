/*
 * Checks the local greenDAO tables directly. cartGoodsStoredReadAndChanged compares a cart line in
 * the local table with the server cart after the main screen starts and after
 * AddToBuyCar.Add_to_cart changes it. homeCacheAndSearchHistory writes the home cache and search
 * history through their utilities and reads them back. dbGoods() and serverNum() read the same
 * goods from each side.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.domin.Cache;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsHistory;
import com.zenvodor.app.gen.AddCache;
import com.zenvodor.app.gen.AddToBuyCar;
import com.zenvodor.app.gen.ReadCache;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.utils.GoodsHistoryUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/**
 * The greenDAO tables through utils.GreenDaoManager: the cart (synced at the main screen's start, changed through
 * AddToBuyCar), the home-page cache and the search history. Each test runs in a fresh Application.
 */
public class GreenDaoTest extends AppTest {

    @Test
    public void cartGoodsStoredReadAndChanged() throws Exception {
        String token = login();
        post("/cart/add", "goods_id=1101&goods_num=3", token);
        Activity main = start(MainActivity.class);
        waitFor(() -> dbGoods("1101") != null);
        // The server's quantity of 3 reaches the local table once the main screen has started.
        assertEquals(3, dbGoods("1101").getGoods_num());

        Goods g = dbGoods("1101");
        g.setGoods_num(5);
        // The local row changes at once, so it is asserted without waiting; the server sees 5 only
        // after the row is flagged as uploaded.
        AddToBuyCar.Add_to_cart(main, g, 2);
        assertEquals(5, dbGoods("1101").getGoods_num());
        waitFor(() -> dbGoods("1101").getIsUploadSuccess());
        assertEquals(5, serverNum(token, "1101"));

        g.setGoods_num(0);
        // Quantity 0 deletes the local row at once, while the server line reaches 0 later.
        AddToBuyCar.Add_to_cart(main, g, 2);
        assertEquals(null, dbGoods("1101"));
        waitFor(() -> serverNum(token, "1101") == 0);
    }

    @Test
    public void homeCacheAndSearchHistory() {
        AddCache.Add(new Cache((long) AddCache.CACHE_MAIN_TOP, "{\"v\":1}"));
        // A second Add under the same key replaces the value, and a key never written reads as "".
        AddCache.Add(new Cache((long) AddCache.CACHE_MAIN_TOP, "{\"v\":2}"));
        assertEquals("{\"v\":2}", ReadCache.getJSON(AddCache.CACHE_MAIN_TOP));
        assertEquals("", ReadCache.getJSON(AddCache.CACHE_MAIN_BOTTOM));

        for (String s : new String[]{"地砖", "马桶", "地砖"}) {
            GoodsHistory h = new GoodsHistory();
            h.setHistoryName(s);
            GoodsHistoryUtils.addHistory(h);
        }
        // The repeated 地砖 is kept only once.
        assertEquals(Arrays.asList("地砖", "马桶"), GoodsHistoryUtils.getHistory());
        GoodsHistoryUtils.clearHistory();
        assertTrue(GoodsHistoryUtils.getHistory().isEmpty());
    }

    /**
     * Linear scan of the local cart; null when the id is absent.
     */
    private static Goods dbGoods(String id) {
        for (Goods g : ReadShoppingCat.readGoods()) {
            if (g.getGoods_id().equals(id)) return g;
        }
        return null;
    }

    /**
     * Returns 0 both for an absent line and for a line with goods_num 0, which is what the wait
     * for a removed goods relies on.
     */
    private static int serverNum(String token, String id) {
        try {
            JSONArray goods = new JSONObject(post("/cart/list", "", token)).getJSONObject("data").getJSONArray("goods");
            for (int i = 0; i < goods.length(); i++) {
                if (goods.getJSONObject(i).getString("goods_id").equals(id)) return goods.getJSONObject(i).getInt("goods_num");
            }
            return 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
