/*
 * Shows a bottom payment-method popup for one order and carries out the chosen payment against the
 * server. show() stores the context, order id and caller type in static fields. If the amount is
 * zero or less it pays by balance at once; otherwise it fetches the method list from
 * /order/payment, builds the popup and wires its pay button. The pay button sends the selected
 * method id to one of four request methods, each posting order_id and token. Their results meet in
 * goOrder, which toasts, navigates or signals OrderCenterActivity and dismisses the popup. Because
 * all state is static, show must run before any pay method, and a later show replaces the earlier
 * order's context, id, API and handler.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.adapter.PayAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.domin.PayResult;
import com.zenvodor.app.domin.Payment;
import com.zenvodor.app.domin.WX;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPayPop {


    /**
     * The popup built by the last successful method-list request. It stays null until then, which
     * is why goOrder checks it before dismissing.
     */
    public static PopupWindow popupWindow;
    /**
     * Caller kind set by show. In goOrder, 1 opens the order center and finishes the current
     * activity, and 2 only signals OrderCenterActivity on success. Any other value just toasts and
     * dismisses.
     */
    public static int submit_pop_type;
    /**
     * Context passed to show and reused by every request method and by goOrder. goOrder with type
     * 1 and the Alipay task cast it to Activity, so those paths need an Activity here.
     */
    public static Context context_pop;
    /**
     * Order id sent as order_id in every payment request.
     */
    public static String order_id_pop;

    /**
     * WeChat API bound to MyApplication.WX_APP_ID and recreated on each show. It is used for the
     * install check and to send the pay request.
     */
    public static IWXAPI msgApi;
    /**
     * Blocks repeat taps on the pay button. It is set when a payment starts and cleared in the
     * request callbacks, or when WeChat is missing, so the user can try again.
     */
    public static boolean paying = false;


    /**
     * money is a decimal string parsed with Double.valueOf, so a non-numeric value throws
     * NumberFormatException before any request is made. view only anchors the popup; type becomes
     * submit_pop_type.
     */
    public static void show(Context context, View view, String order_id, String money, int type) {
        context_pop = context;
        submit_pop_type = type;
        order_id_pop = order_id;
        // Cleared here so a flag left set by an earlier order cannot lock the new popup's pay
        // button.
        paying = false;

        msgApi = WXAPIFactory.createWXAPI(context, MyApplication.WX_APP_ID);

        // For example, "0.00" parses to 0.0, so no popup is shown; the balance endpoint decides
        // the result and goOrder reports it.
        if (Double.valueOf(money) <= 0) {
            //仍然要走支付接口
            getBalance();
        } else {
            // Only the token is sent here. The response lists the methods this user can pay with.
            final FormBody.Builder builder = new FormBody.Builder();
            builder.add("token", MyPreferenceManager.getUserToken(context));
            HttpUtils.postMapDialog("/order/payment", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    // A false isSuccess is handled as a session problem and sends the user to log
                    // in again, whatever ret holds.
                    HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                    if (result.isSuccess()) {
                        // Only ret 90091 builds the popup. Any other code shows the server's msg,
                        // and nothing is displayed.
                        switch (result.getRet()) {
                            case 90091:
                                try {


                                    JSONObject jsonObject0 = new JSONObject(s);
                                    JSONArray jsonArray = jsonObject0.optJSONArray("data");

                                    Type type = new TypeToken<List<Payment>>() {
                                    }.getType();
                                    // The TypeToken keeps the List<Payment> element type, which
                                    // Gson needs because generic types are erased at runtime.
                                    final List<Payment> payments = new Gson().fromJson(jsonArray.toString(), type);

                                    // 默认选中第一种支付方式
                                    for (int i = 0; i < payments.size(); i++) {
                                        if (i == 0) {
                                            payments.get(i).setSelect(true);
                                        } else {
                                            payments.get(i).setSelect(false);
                                        }
                                    }


                                    View contentView = LayoutInflater.from(context).inflate(
                                            R.layout.popupwindow_pay, null);
                                    ImageView image_yes = (ImageView) contentView
                                            .findViewById(R.id.image_yes);
                                    TextView text_pay = (TextView) contentView
                                            .findViewById(R.id.text_pay);
                                    TextView text_money = (TextView) contentView
                                            .findViewById(R.id.text_money);
                                    ListView list_pay = (ListView) contentView
                                            .findViewById(R.id.list_pay);

                                    // Created with no Looper argument, so it binds to the thread
                                    // running this callback. It is replaced each time a popup is
                                    // built, and it receives the result map posted from
                                    // getAlipay's worker thread.
                                    mHandler = new Handler() {
                                        @SuppressWarnings("unused")
                                        public void handleMessage(Message msg) {
                                            // msg.obj is the map returned by payV2; the cast is
                                            // unchecked. Any status other than "9000",
                                            // cancellation included, is reported to goOrder as a
                                            // failure.
                                            @SuppressWarnings("unchecked")
                                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                                            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                                            String resultInfo = payResult.getResultStatus();
                                            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                                            if (TextUtils.equals(resultInfo, "9000")) {
                                                //支付成功
                                                goOrder(1);
                                            } else {
                                                //支付失败
                                                goOrder(0);
                                            }
                                        }
                                    };
                                    // Shows the amount string exactly as passed in, with no
                                    // formatting.
                                    text_money.setText(money);
                                    final PayAdapter payAdapter = new PayAdapter(payments, context);
                                    list_pay.setAdapter(payAdapter);

                                    // A tap makes the tapped method the only selected one. The
                                    // balance row (id "4") refuses the tap when the amount is
                                    // larger than that row's balance: with money 50 and balance 30
                                    // it shows a toast and keeps the previous selection. With
                                    // money 30 and balance 30 the row is selected.
                                    list_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent, View view, int position, long id) {

                                            Payment payment = payments.get(position);
                                            if (payment.getId().equals("4")) {
                                                if (Double.valueOf(money) > Double.valueOf(payment.getBalance())) {
                                                    ToastUtil.show(context, "余额不足不能选择余额支付");
                                                } else {
                                                    for (int i = 0; i < payments.size(); i++) {
                                                        if (i == position) {
                                                            payments.get(i).setSelect(true);
                                                        } else {
                                                            payments.get(i).setSelect(false);
                                                        }
                                                    }
                                                    // Redraws the list so each row reflects its new
                                                    // select flag.
                                                    payAdapter.notifyDataSetChanged();
                                                }

                                            } else {
                                                for (int i = 0; i < payments.size(); i++) {
                                                    if (i == position) {
                                                        payments.get(i).setSelect(true);
                                                    } else {
                                                        payments.get(i).setSelect(false);
                                                    }
                                                }
                                                payAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });

                                    // Lets contentView take focus in touch mode so it can receive
                                    // key events for the back-key listener below.
                                    contentView.setFocusableInTouchMode(true);
                                    // Width fills the screen and height wraps the content.
                                    popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                                            true);
                                    // View contentView,int width,int height
                                    popupWindow.setTouchable(true);
                                    popupWindow.setTouchInterceptor(new OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                            // 这里如果返回true的话，touch事件将被拦截
                                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                                        }
                                    });
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    // With focus and outside touch both turned off, touches
                                    // outside the popup do not dismiss it. It closes through the
                                    // close icon or goOrder.
                                    popupWindow.setFocusable(false);
                                    popupWindow.setOutsideTouchable(false);

                                    // 返回键视为支付失败
                                    contentView.setOnKeyListener(new OnKeyListener() {

                                        @Override
                                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                            // Only the back key is consumed; other keys return
                                            // false and pass on.
                                            boolean b = false;
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                goOrder(0);
                                                b = true;
                                            }
                                            return b;
                                        }


                                    });

                                    // Anchored at the bottom centre of the window that holds view.
                                    // showing stays true until goOrder clears it.
                                    popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    showing = true;

                                    // The close icon counts as a failed payment. goOrder already
                                    // dismisses the popup, so the following dismiss finds it
                                    // closed.
                                    image_yes.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goOrder(0);
                                            popupWindow.dismiss();
                                        }
                                    });

                                    text_pay.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap while a request is in flight does nothing.
                                            if (!paying) {
                                                paying = true;
                                                // Falls back to "1" if no row is selected. If more
                                                // than one row were selected, the loop would keep
                                                // the last one.
                                                String pay_id = "1";
                                                for (int i = 0; i < payments.size(); i++) {
                                                    if (payments.get(i).isSelect()) {
                                                        pay_id = payments.get(i).getId();
                                                    }
                                                }
                                                // "1" goes to getAlipay, "2" to getWX, "3" to
                                                // getSendPay (/pay/cod) and "4" to getBalance. Any
                                                // other id starts nothing and leaves paying set.
                                                if (pay_id.equals("1")) {

                                                    getAlipay();

                                                } else if (pay_id.equals("2")) {

                                                    // If WeChat is missing, paying is cleared so the
                                                    // user can pick another method.
                                                    if (isWeChatAppInstalled()) {
                                                        getWX();
                                                    } else {
                                                        paying = false;
                                                        ToastUtil.showShort(context, "请安装微信以使用微信支付");
                                                    }

                                                } else if (pay_id.equals("3")) {

                                                    getSendPay();

                                                } else if (pay_id.equals("4")) {

                                                    getBalance();
                                                }
                                            }
                                        }
                                    });

                                } catch (JSONException e) {
                                    // A JSON failure is only logged, so no popup appears.
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                ToastUtil.showShort(context,
                                        result.getMsg());
                                break;
                        }
                    } else {
                        HttpLogin.againLogin(context);
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    // On a network error only a toast is shown; no popup is built and goOrder is
                    // not called.
                    ToastUtil.showError(context);
                }

            }, context);
        }
    }

    /**
     * Posts the order to /pay/alipay. On ret 32011 it passes data.orderString to the Alipay SDK on
     * a new thread, and the result comes back through mHandler. It relies on context_pop and on
     * mHandler having been set by the popup built in show.
     */
    public static void getAlipay() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("order_id", order_id_pop);
        builder.add("token", MyPreferenceManager.getUserToken(context_pop));
        HttpUtils.postMap("/pay/alipay", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                // Cleared as soon as the server replies, whatever the ret code, before the SDK
                // payment itself starts.
                paying = false;
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 32011:
                            try {
                                JSONObject jsonObject0 = new JSONObject(s);
                                JSONObject jsonObject = jsonObject0.optJSONObject("data");
                                final String orderInfo = jsonObject.optString("orderString");

                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // PayTask needs an Activity. payV2 blocks until the
                                        // payment flow returns its result map, which is why it
                                        // runs on payThread.
                                        PayTask alipay = new PayTask((Activity) context_pop);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);


                                        Message msg = new Message();
                                        // The handler reads only msg.obj; the what tag is not
                                        // checked.
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // Other codes show the server message without calling goOrder, so the
                            // popup stays open for another attempt.
                            ToastUtil.showShort(context_pop, result.getMsg());

                            break;
                    }
                } else {
                    HttpLogin.againLogin(context_pop);
                }
            }

            @Override
            public void onError(String meg) {
                paying = false;
                super.onError(meg);
                ToastUtil.showShort(context_pop, "请重试");
            }
        });
    }


    /**
     * what tag put on the Alipay result message.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Assigned only when show builds the popup, and read only by getAlipay's worker thread.
     */
    public static Handler mHandler;

    /**
     * Set when the popup is shown and cleared by goOrder; it is not read in this class.
     */
    public static boolean showing;

    /**
     * Returns true if the WeChat API reports the app as installed with a supported version at or
     * above the pay SDK level. Otherwise it scans the installed packages for the WeChat package
     * name, ignoring case. An installed version below that level therefore still returns true
     * through the scan.
     */
    public static boolean isWeChatAppInstalled() {

        if (msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            return true;
        } else {

            PackageManager pm = context_pop.getPackageManager();
            // Flag 0 asks only for basic package information, which is enough to read packageName.
            List<PackageInfo> packageInfos = pm
                    .getInstalledPackages(0);

            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo pInfo = packageInfos.get(i);
                    String packName = pInfo.packageName;
                    if (packName.equalsIgnoreCase("com.tencent.mm")) {
                        // 微信安装了

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Posts the order to /pay/wechatpay. On ret 32021 it builds a PayReq from the returned data
     * and sends it through msgApi. This method never calls goOrder, so the popup stays open after
     * the request is sent.
     */
    public static void getWX() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("order_id", order_id_pop);
        builder.add("token", MyPreferenceManager.getUserToken(context_pop));
        HttpUtils.postMap("/pay/wechatpay", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                paying = false;
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 32021:
                            try {
                                JSONObject jsonObject0 = new JSONObject(s);
                                // data is read twice: as an object, to pull the "package" field
                                // directly, and as a string, which Gson maps onto WX for the other
                                // fields.
                                JSONObject jsonObject4 = jsonObject0.optJSONObject("data");
                                String data = jsonObject0.optString("data");
                                WX wx = new Gson().fromJson(data, WX.class);

                                PayReq request = new PayReq();
                                request.appId = wx.getAppid();
                                request.partnerId = wx.getPartnerid();
                                request.prepayId = wx.getPrepayid();
                                request.packageValue = jsonObject4.optString("package");
                                request.nonceStr = wx.getNoncestr();
                                request.timeStamp = wx.getTimestamp();
                                request.sign = wx.getSign();
                                // Hands the signed request to the WeChat app; nothing here waits
                                // for the outcome.
                                msgApi.sendReq(request);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // The server message is shown and paying is already cleared, so the
                            // user can retry.
                            ToastUtil.showShort(context_pop, result.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(context_pop);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                paying = false;
                ToastUtil.showShort(context_pop, "请重试");
            }
        });
    }

    /**
     * Used both for orders of zero or less, with no popup, and for the balance method. Ret 33011
     * is reported as success and any other ret as failure, both through goOrder.
     */
    public static void getBalance() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("order_id", order_id_pop);
        builder.add("token", MyPreferenceManager.getUserToken(context_pop));
        HttpUtils.postMap("/pay/balancepay", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 33011:
                            goOrder(1);
                            break;

                        default:
                            goOrder(0);
                            break;
                    }
                } else {
                    HttpLogin.againLogin(context_pop);
                }
            }

            @Override
            public void onError(String meg) {
                // A network error reports no failure through goOrder, so any open popup stays up
                // for a retry.
                super.onError(meg);
                paying = false;
                ToastUtil.showShort(context_pop, "请重试");
            }
        });
    }

    /**
     * Posts the order to /pay/cod. Ret 35011 goes to goOrder as success and any other ret as
     * failure.
     */
    public static void getSendPay() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("order_id", order_id_pop);
        builder.add("token", MyPreferenceManager.getUserToken(context_pop));
        HttpUtils.postMap("/pay/cod", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                paying = false;
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        case 35011:
                            goOrder(1);
                            break;

                        default:
                            goOrder(0);
                            break;
                    }
                } else {
                    HttpLogin.againLogin(context_pop);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                paying = false;
                ToastUtil.showShort(context_pop, "请重试");
            }
        });
    }

    /**
     * type 1 means success; any other value means failure. It toasts first, then acts according to
     * submit_pop_type.
     */
    public static void goOrder(int type) {
        if (type == 1) {
            ToastUtil.showShort(context_pop, "支付成功");
        } else {
            ToastUtil.showShort(context_pop, "支付失败");
        }
        // Opens OrderCenterActivity with extra pos 1 after success or 0 after failure, then
        // finishes context_pop, which must be an Activity.
        if (submit_pop_type == 1) {
            Intent intent = new Intent(context_pop, OrderCenterActivity.class);
            if (type == 1) {
                intent.putExtra("pos", 1);
            } else {
                intent.putExtra("pos", 0);
            }
            context_pop.startActivity(intent);
            ((Activity) context_pop).finish();
        } else if (submit_pop_type == 2) {
            // For type 2, failure only shows the toast; success sends message 1 to
            // OrderCenterActivity's static handler.
            if (type == 1) {
                OrderCenterActivity.handler.sendEmptyMessage(1);
            }
        }
        // Cleared on every outcome, whether or not a popup was shown.
        showing = false;
        // 金额为0时直接走余额支付，弹窗可能从未创建
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
