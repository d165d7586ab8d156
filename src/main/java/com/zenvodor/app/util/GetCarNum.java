/*
 * Computes the refund total and the refund item list for a return request from the goods marked as
 * selected. Both methods skip goods whose isSelectedTopay is false.
 */
package com.zenvodor.app.util;

import com.zenvodor.app.model.CarGoods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 退货申请：计算选中商品的退货金额和退货商品
 */
public class GetCarNum {

    /**
     * 选中商品的退货金额（退货数量 × 单价）之和，保留两位小数
     */
    public static String getReurnMoney(List<CarGoods.GoodChild> goods) {
        BigDecimal money = BigDecimal.ZERO;
        for (CarGoods.GoodChild good : goods) {
            if (good.isSelectedTopay()) {
                // BigDecimal keeps the sum exact; a selected item with price 3 and cart_num 2 adds
                // 6, and no selection gives "0.00".
                money = money.add(BigDecimal.valueOf(good.getGoods_price()).multiply(BigDecimal.valueOf(good.getCart_num())));
            }
        }
        return money.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 选中商品的 JSON 数组：goods_id、退货数量 back_goods_number、单价 back_goods_price
     */
    public static String getReurnGoods(List<CarGoods.GoodChild> goods) {
        JSONArray array = new JSONArray();
        for (CarGoods.GoodChild good : goods) {
            if (good.isSelectedTopay()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("goods_id", good.getGoods_id());
                    object.put("back_goods_number", good.getCart_num());
                    object.put("back_goods_price", good.getGoods_price());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // No selected goods give "[]".
        return array.toString();
    }
}
