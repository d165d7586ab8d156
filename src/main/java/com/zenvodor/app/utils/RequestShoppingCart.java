/*
 * Refreshes the local cart table from the server. It deletes all stored Goods, posts the user
 * token to /cart/list through HttpUtils, and on a successful response with ret 90011 inserts each
 * returned goods item marked as uploaded. The outcome is published through the static
 * isRequestCarYes flag and, for 90011, message 4 sent to MainActivity's handler.
 */
package com.zenvodor.app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.gen.GoodsDao;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestShoppingCart {
    public static GoodsDao goodsDao;
    public static boolean isRequestCarYes = false;

    /**
     * 请求购物车数列表
     *
     * @param context 上下文
     */
    public static void request(Context context) {
        GoodsDao goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
        // The table is cleared before the request is sent, so while it is pending or after it
        // fails the local cart is empty.
        goodsDao.deleteAll();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMap("/cart/list", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    // Only ret 90011 carries cart data; any other ret clears the flag and toasts
                    // the server message. If isSuccess() is false, nothing at all happens.
                    switch (result.getRet()) {
                        case 90011:
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject object = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = object.optJSONArray("goods");
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Removing id before mapping keeps the server's id out of each
                                    // Goods row.
                                    obj.remove("id");
                                    Goods goods = new Gson().fromJson(obj.toString().trim(), Goods.class);
                                    goods.setIsUploadSuccess(true);
                                    goodsDao.insert(goods);
                                }
                                // The flag is set only after every item is inserted. An exception
                                // partway through leaves the flag unchanged and keeps the rows
                                // already inserted.
                                isRequestCarYes = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This is sent even when parsing failed, so the handler runs after any
                            // 90011 response.
                            MainActivity.handler.sendEmptyMessage(4);
                            break;
                        default:
                            isRequestCarYes = false;
                            ToastUtil.showShort(context, result.getMsg());
                            break;
                    }
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // A network error leaves the table empty, since it was cleared before the request,
                // and clears the flag.
                isRequestCarYes = false;
            }
        });
    }
}
