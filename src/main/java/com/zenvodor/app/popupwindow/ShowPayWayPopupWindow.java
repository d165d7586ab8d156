/*
 * Loads the server's payment methods, shows them in a PayWayPopupWindow under the order total, and
 * starts payment for the one the user taps. show only forwards to getPayList, which posts to the
 * payment-list endpoint, builds one MineFunction per entry and opens the popup. A tap dispatches
 * on pay_id: most methods call PayMent.initPayment directly, while the balance method first goes
 * through getUserMoney. The static fields carry state between these steps, because getUserMoney
 * dismisses the popupWindow created by getPayList and reads the channel set by the tap. Both
 * requests retry themselves after HttpLogin.login succeeds on code -203, and both show the login
 * dialog on -202.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.RechargeActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.MineFunction;
import com.zenvodor.app.model.Order;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.util.PayMent;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShowPayWayPopupWindow {
    /**
     * Held statically so the item listener and getUserMoney can dismiss the popup getPayList
     * created; each successful list load replaces it.
     */
    private static PayWayPopupWindow popupWindow;
    /**
     * Channel name handed to PayMent.initPayment ("alipay", "balance", "cod" or "wx"), set by the
     * item tap just before it is used.
     */
    private static String channel;
    private static String payment ;
    /**
     * Balance string from the last changeSurplus response, compared with the order amount and
     * forwarded to the recharge screen.
     */
    private static String userMoney;
    /**
     * issubmitOrder, order and from are not interpreted here; they pass unchanged to the popup, to
     * PayMent.initPayment and to the recharge screen.
     */
    public static void show( final Activity context , View view , String payMoney , boolean issubmitOrder , Order order , String from) {
            getPayList(context , view , payMoney , issubmitOrder , order ,from);
    }
    private static void getPayList(final Activity context , final View view, final String payMoney , final boolean issubmitorder , final Order order , final String from) {
        // The user token goes into the URL via ApiUtils.getUserTokenUrl; no body parameters are
        // added here.
        RequestParams params = new MyParams().MyParams(context ,ApiUtils.getUserTokenUrl(context , "http://203.0.113.10:99/Service/GoodsCart/paymentList"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // A response not flagged as success, or a network error below, ends without
                // showing anything.
                if( result.isSuccess()){
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code){
                        case -203:
                            // Retries the whole list request after a successful login; if login
                            // fails, nothing is shown.
                            if(HttpLogin.login(context))
                                getPayList(context ,view,payMoney ,  issubmitorder , order , from);
                            break;
                        case -202:
                           ShowDialogToLogin.show(context);
                            break;
                        case 100923:
                            // Each array entry becomes one row in server order; the pay_name
                            // prefix picks only the icon, with no_picture for unrecognised names,
                            // while pay_id and pay_code are copied as they are.
                            JSONArray array = object.optJSONArray("data");
                            List<MineFunction> data = new ArrayList<MineFunction>();
                            for(int i = 0 ; i < array.length(); i++){
                                JSONObject obj = array.optJSONObject(i);
                                String payName = obj.optString("pay_name");
                                if(payName.startsWith("支付宝")){
                                     final MineFunction mineFunction1 = new MineFunction(payName, context.getResources().getDrawable(R.mipmap.bg_pop_zhifubao), "",
                                            true, false);
                                    mineFunction1.setPay_id(obj.optInt("pay_id"));
                                    mineFunction1.setPay_code(obj.optString("pay_code"));
                                    data.add(mineFunction1);
                                }else if(payName.startsWith("微信")){
                                    final MineFunction mineFunction2 = new MineFunction(payName, context.getResources().getDrawable(R.mipmap.bg_pop_wechat), "",
                                            true, false);
                                    mineFunction2.setPay_id(obj.optInt("pay_id"));
                                    mineFunction2.setPay_code(obj.optString("pay_code"));
                                     data.add(mineFunction2);
                                }else if(payName.startsWith("余额")){
                                    final MineFunction mineFunction3 =  new MineFunction(payName, context.getResources().getDrawable(R.mipmap.bg_pop_balance), "",
                                            true, false);
                                    mineFunction3.setPay_id(obj.optInt("pay_id"));
                                    mineFunction3.setPay_code(obj.optString("pay_code"));
                                     data.add(mineFunction3);
                                }else  if(payName.startsWith("货到")){
                                      final MineFunction mineFunction4 = new MineFunction(payName, context.getResources().getDrawable(R.mipmap.bg_pop_huodaofu), "",
                                            true, false);
                                    mineFunction4.setPay_id(obj.optInt("pay_id"));
                                    mineFunction4.setPay_code(obj.optString("pay_code"));
                                    data.add(mineFunction4);
                                }else{
                                    final MineFunction mineFunction4 = new MineFunction(payName, context.getResources().getDrawable(R.drawable.no_picture), "",
                                            true, false);
                                    mineFunction4.setPay_id(obj.optInt("pay_id"));
                                    mineFunction4.setPay_code(obj.optString("pay_code"));
                                    data.add(mineFunction4);
                                }
                            }
                            // The amount is shown with a "¥ " prefix, and the listener indexes
                            // this same data list by position, so rows and entries stay aligned.
                            popupWindow = new PayWayPopupWindow(context,  issubmitorder,data , "¥ "+payMoney, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Dispatch goes by pay_id, not by name or icon, so a row whose
                                    // pay_id is none of 4, 5, 6 or 8 does nothing on tap and the
                                    // popup stays open.
                                    switch (data.get(position).getPay_id()){
                                        case 4://支付宝
                                            payment = String.valueOf(4);
                                            channel = "alipay";
                                            // Alipay, cash on delivery and WeChat close the popup
                                            // first, then start payment immediately with the
                                            // channel just stored.
                                            popupWindow.dismiss();
                                            PayMent.initPayment(issubmitorder, context, channel, order , from);
                                            break;
                                        case 5://余额
                                            payment = String.valueOf(5);
                                            channel = "balance";
                                            // The balance method leaves the popup open until
                                            // getUserMoney has fetched the balance; getUserMoney
                                            // then dismisses it.
                                            getUserMoney(context ,  issubmitorder , order , from);
                                            break;
                                        case 6://货到付款
                                            payment = String.valueOf(6);
                                            channel = "cod";
                                            popupWindow.dismiss();
                                            PayMent.initPayment(issubmitorder, context, channel, order , from);
                                            break;
                                        case 8://微信
                                            payment = String.valueOf(8);
                                            channel = "wx";
                                            popupWindow.dismiss();
                                            PayMent.initPayment(issubmitorder, context, channel, order , from);
                                            break;
                                    }
                                }
                            });
                            popupWindow.showAtLocation(view , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0 , 0);
                            break;
                        default:
                            // Any other code shows the server's message field as a toast.
                            ToastUtil.showShort(context, object.optString("message"));
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts to the balance endpoint and, on code 100905, either pays from the balance or sends the
     * user to recharge; it relies on popupWindow and channel having been set by a tap in the popup
     * from getPayList.
     */
    private static void getUserMoney(final Activity context , final boolean issubmitOrder,  final Order order , final String from) {
        RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl( context , "http://203.0.113.10:99/Service/GoodsCart/changeSurplus"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Unlike getPayList, this response is parsed with Gson, so getData yields a Map
                // that is wrapped in a JSONObject to read code.
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject object = new JSONObject((Map) result.getData());
                    int code = object.optInt("code");
                    switch (code) {
                        case -203:
                            if (HttpLogin.login(context))
                                getUserMoney(context, issubmitOrder , order ,from);
                            break;
                        case -202:
                            ShowDialogToLogin.show(context);
                            break;
                        case 100905:
                            JSONObject jsonObject1 = null;
                            try {
                                // The balance sits two levels down, at data.data in the raw
                                // response, so the raw string is parsed again here.
                                jsonObject1 = new JSONObject(s).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            userMoney = jsonObject1.optString("data");
                            popupWindow.dismiss();
                            // Both sides are compared as doubles: with a balance of "30.00" and an
                            // order amount of "45.5", 30.0 < 45.5, so the recharge branch runs; an
                            // equal balance pays directly.
                            if(Double.valueOf(userMoney) >= Double.valueOf(order.getOrder_amount())){
                                PayMent.initPayment(issubmitOrder, context, channel, order  ,from);
                            }else{
                                // The recharge screen receives the amount due, the current
                                // balance, the order and from, and the current activity is
                                // finished right after it is started.
                                final Intent itRecharge = new Intent(context, RechargeActivity.class);
                                itRecharge.putExtra("amount", order.getOrder_amount());
                                itRecharge.putExtra("from", from);
                                itRecharge.putExtra("user_money", userMoney);
                                itRecharge.putExtra("order", order);
                                context.startActivity(itRecharge);
                                context.finish();
                            }
                            // Codes other than the three handled ones are ignored without a
                            // message.
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
