/*
 * Keeps the local greenDAO cart table and the server cart in step. Add_to_cart matches the
 * incoming item to a stored row by goods_id and rounds its sale price half-up. It then updates,
 * deletes or inserts that row by quantity, posts refresh messages to the screens, and sends the
 * item to /cart/add. The asynchronous reply marks the row uploaded or flags it off sale through
 * the static goodsDao, which only Add_to_cart assigns, so a reply needs that call to have run
 * first. Add_to_cart_all resends every row not yet uploaded and opens order submission once none
 * are pending.
 */
package com.zenvodor.app.gen;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.SubmitOrderActivity;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.SubmitCar;
import com.zenvodor.app.fragment.MainCarFragment;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GreenDaoManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;

import java.math.RoundingMode;
import java.util.List;

import okhttp3.FormBody;

/**
 * 加入数据库类
 */
public class AddToBuyCar {
    /**
     * Shared between Add_to_cart and the reply handlers in submit, and reassigned on each
     * Add_to_cart call.
     */
    private static GoodsDao goodsDao;

    /**
     * 加入数据库
     *
     * @param context Context
     * @param goods   加入购物车
     * @param from    from=1 商家界面；from=2 购物车界面；from=3 商品详细界面
     */
    public static void Add_to_cart(Context context, Goods goods, int from) {
        //加载数据库操作类
        goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
        //读取全部数据
        List<Goods> good_GreenDao = goodsDao.loadAll();
        boolean isUpdate = false;
        Long id = null;
        // The scan never breaks, so if two stored rows share a goods_id, the later row's id wins.
        for (int i = 0; i < good_GreenDao.size(); i++) {
            //判断是否里面已经存在
            if (good_GreenDao.get(i).getGoods_id().equals(goods.getGoods_id())) {
                isUpdate = true;
                id = good_GreenDao.get(i).getId();
            }
        }
        //价格四舍五入
        MyApplication.df.setRoundingMode(RoundingMode.HALF_UP);
        //判断价格是否为0
        if (goods.getGoods_sale_price() != null && !goods.getGoods_sale_price().equals("") && !goods.getGoods_sale_price().equals("0.00")) {
            //格式化价格
            goods.setGoods_sale_price(MyApplication.df.format(Double.valueOf(goods.getGoods_sale_price())));
        }
        // Any exception from the DAO calls is swallowed, and the refresh messages and server
        // submit below still run.
        try {
            if (isUpdate) {
                //如果数量不等于0
                if (goods.getGoods_num() != 0) {
                    //更新
                    goods.setId(id);
                    //设置上传服务器失败
                    goods.setIsUploadSuccess(false);
                    // The incoming object replaces the stored row under the copied key and stays
                    // marked not uploaded until the server confirms it.
                    goodsDao.update(goods);
                    Log.v("aaaa", "购物车更新" + goods.getGoods_name() + "成功" + goods.getGoods_num() + goods.getGoods_sale_price());
                } else {
                    //删除数据
                    goods.setId(id);
                    // A quantity of 0 removes the row, but the item is still submitted below with
                    // goods_num 0.
                    goodsDao.delete(goods);
                    Log.v("aaaa", "购物车删除" + goods.getGoods_name() + "成功" + goods.getGoods_num() + goods.getGoods_sale_price());
                }
            } else {
                // A new item with quantity 0 is not stored, but it is still submitted below.
                if (goods.getGoods_num() != 0) {
                    //insert为该实体类对象
                    //设置上传服务器失败
                    goods.setIsUploadSuccess(false);
                    goodsDao.insert(goods);
                    Log.v("aaaa", "购物车新增" + goods.getGoods_name() + "成功" + goods.getGoods_num() + goods.getGoods_sale_price());
                }
            }
        } catch (Exception e) {
        }
        //主界面刷新数据
        MainActivity.handler.sendEmptyMessage(4);
        // Any from value other than 1, 2 or 3 only refreshes the main screen.
        switch (from) {
            //商家界面刷新数据
            case 1:
                MainShopFragment.handler.sendEmptyMessage(4444);
                break;
            //购物车界面刷新数据
            case 2:
                android.os.Message message = new Message();
                message.what = 1;
                MainCarFragment.handler.sendMessage(message);
                break;
            //商品详细界面刷新数据
            case 3:
                GoodsDetailActivity.handler.sendEmptyMessage(0);
                break;
        }
        // Passing null means the reply to this call never opens the order screen.
        submit(context, goods,null);
    }

    /**
     * 提交购物车数据
     *
     * @param context Context
     * @param goods   Goods
     */
    private static void submit(final Context context, final Goods goods,final SubmitCar submitCar) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("goods_id", goods.getGoods_id());
        builder.add("goods_num", String.valueOf(goods.getGoods_num()));
        // The sale price goes to the server only when is_replace is true; otherwise only the id,
        // quantity and token are sent.
        if (goods.getIs_replace()) {
            builder.add("goods_sale_price", goods.getGoods_sale_price());
        }
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMap("/cart/add", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                Gson gson = new Gson();
                HttpResult2 httpResult = gson.fromJson(s, HttpResult2.class);
                // Replies with isSuccess false are ignored, and onError only defers to the base
                // callback, so the row stays not uploaded and Add_to_cart_all will resend it.
                if (httpResult.isSuccess()) {
                    switch (httpResult.getRet()) {
                        // Both codes fall through to the same branch: the row is marked off sale
                        // ("0") and left not uploaded.
                        case 20000://商品已失效
                        case 20004://商品不可被提交
                            goods.setIs_onsale("0");
                            //设置上传服务器失败
                            goods.setIsUploadSuccess(false);
                            goodsDao.update(goods);
                            ToastUtil.showShort(context, goods.getGoods_name() + "已失效,请删除该商品");
                            break;
                        case 90021://加入购物车成功
                            try {
                                // A quantity of 0 was a delete, so there is no row to mark
                                // uploaded.
                                if (goods.getGoods_num() != 0) {
                                    //设置上传服务器成功
                                    goods.setIsUploadSuccess(true);
                                    goodsDao.update(goods);
                                    Log.v("aaaa", "服务器添加" + goods.getGoods_name() + "成功" + goods.getGoods_num() + goods.getGoods_sale_price());
                                    // Only Add_to_cart_all passes a SubmitCar. Each confirming
                                    // reply re-reads the whole cart and opens the order screen
                                    // only if every row is now uploaded; with three pending rows,
                                    // for example, the check passes only after all three updates
                                    // have landed.
                                    if(submitCar != null){
                                        List<Goods> goodss = ReadShoppingCat.readGoods();
                                        boolean isSubmitAll = true;
                                        for(int i = 0;i < goodss.size();i++ ){
                                            if(!goodss.get(i).getIsUploadSuccess()){
                                                isSubmitAll = false;
                                            }
                                        }
                                        if (isSubmitAll) {
                                            if (ReadShoppingCat.readNumInt() > 0) {
                                                Intent itOk = new Intent(context, SubmitOrderActivity.class);
                                                itOk.putExtra("submitCar", submitCar);
                                                context.startActivity(itOk);
                                            } else {
                                                ToastUtil.showShort(context, "购物车数据为空");
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                            break;
                        default:
                            // Other codes show the server message, except when the submit carried
                            // quantity 0.
                            if (goods.getGoods_num() != 0) {
                                ToastUtil.showShort(context, httpResult.getMsg());
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
            }
        });
    }

    /**
     * 提交购物车全部数据
     *
     * @param context Context
     */
    public static void Add_to_cart_all(Context context,SubmitCar submitCar) {
        // Stays true only when no row is pending, which includes an empty cart; in that case
        // navigation happens here, otherwise it is left to the reply handlers in submit.
        boolean isNoSubmit = true;
        List<Goods> goods = ReadShoppingCat.readGoods();
        for(int i = 0;i < goods.size();i++){
            if(!goods.get(i).getIsUploadSuccess()){
                submit(context, goods.get(i),submitCar);
                isNoSubmit = false;
            }
        }
        if(isNoSubmit) {
            // For example, two uploaded rows with readNumInt 2 open SubmitOrderActivity with
            // submitCar attached, while an empty cart shows a toast instead.
            if (ReadShoppingCat.readNumInt() > 0) {
                Intent itOk = new Intent(context, SubmitOrderActivity.class);
                itOk.putExtra("submitCar", submitCar);
                context.startActivity(itOk);
            } else {
                ToastUtil.showShort(context, "购物车数据为空");
            }
        }
    }
}
