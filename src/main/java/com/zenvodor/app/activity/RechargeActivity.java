/*
 * Runs the wallet top-up screen. On creation it posts the user token to /wallet/recharge and fills
 * a grid of amounts and the rule text from the reply. Picking a grid item or typing a custom
 * amount updates recharge_money, the two payment rows switch recharge_type, and each change
 * rewrites the button label. Pressing the button posts the amount and type to /wallet/doRecharge.
 * For type 1 the returned order string goes to the Alipay PayTask on a worker thread that reports
 * through mHandler; for type 2 a WeChat PayReq is sent, and its outcome comes back through the
 * static result method.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.RechargeAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.domin.PayResult;
import com.zenvodor.app.domin.Recharge;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.domin.WX;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.MyGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title_recharge_back, text_recharge_message, tv_alipay, tv_weixin;
    private Button button_recharge;
    private EditText edit_recharge;
    private LinearLayout linearLayout_alipay, linearLayout_weixin, linear_recharge;
    private CheckBox checkbox_alipay, checkbox_weixin;
    private ImageView image_recharge_rule;
    private MyGridView gridView_recharge;
    /**
     * Sent as pay_type and used to pick the button label prefix; only the payment row and checkbox
     * clicks change it, always to 1 or 2.
     */
    private int recharge_type = 1;  // 1 支付宝  2 微信

    /**
     * Kept as text because it is posted to the server unchanged; "0" means nothing is chosen yet,
     * which the button click rejects.
     */
    private String recharge_money = "0";
    /**
     * Shown in the rule dialog; stays empty until the /wallet/recharge reply arrives.
     */
    private String rule = "";

    /**
     * Set from the doRecharge reply just before the pay thread starts, then read inside that
     * thread.
     */
    private String orderInfo;

    public static final int SDK_PAY_FLAG = 1;
    private RechargeAdapter rechargeAdapter;
    /**
     * Null until the /wallet/recharge reply; the grid only gets items once the adapter is built
     * from this same list.
     */
    private List<Recharge.DataBean> rechargeList;

    //  微信
    private IWXAPI msgApi;
    /**
     * Static so that result() and the anonymous callbacks can reach the screen; each onCreate
     * overwrites it with the newest instance.
     */
    public static Activity mActivity;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        MyApplication.getInstance().addActivity(this);

        // Must be assigned before initData() and createWXAPI, because both use mActivity.
        mActivity = this;
        initView();
        initData();

        // 微信初始化
        msgApi = WXAPIFactory.createWXAPI(mActivity, MyApplication.WX_APP_ID);
        // Created on the main thread, so this Handler runs the Alipay result toasts on the UI
        // thread even though payV2 runs on a worker thread. A pay thread only starts after a
        // button click and a network reply, so mHandler is already set by then.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is the map returned by payV2; the message's what value is not checked.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    ToastUtil.showShort(mActivity, "充值成功");
                } else {
                    ToastUtil.showShort(mActivity, "充值失败");
                }
            }
        };
    }

    private void initView() {
        text_title_recharge_back = (TextView) findViewById(R.id.text_title_recharge_back);
        gridView_recharge = (MyGridView) findViewById(R.id.gridView_recharge);
        text_recharge_message = (TextView) findViewById(R.id.text_recharge_message);
        button_recharge = (Button) findViewById(R.id.button_recharge);
        button_recharge.setBackgroundColor(getResources().getColor(R.color.base_color));
        linearLayout_alipay = (LinearLayout) findViewById(R.id.linearLayout_alipay);
        linearLayout_weixin = (LinearLayout) findViewById(R.id.linearLayout_weixin);
        linear_recharge = (LinearLayout) findViewById(R.id.linear_recharge);
        image_recharge_rule = (ImageView) findViewById(R.id.image_recharge_rule);
        tv_alipay = (TextView) findViewById(R.id.tv_alipay);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        checkbox_alipay = (CheckBox) findViewById(R.id.checkbox_alipay);
        checkbox_weixin = (CheckBox) findViewById(R.id.checkbox_weixin);
        edit_recharge = (EditText) findViewById(R.id.edit_recharge);

        // The asset font draws glyph icons in the back and payment labels.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        text_title_recharge_back.setTypeface(iconfont);
        tv_alipay.setTypeface(iconfont);
        tv_weixin.setTypeface(iconfont);

        button_recharge.setOnClickListener(this);
        text_title_recharge_back.setOnClickListener(this);
        linearLayout_alipay.setOnClickListener(this);
        linearLayout_weixin.setOnClickListener(this);
        checkbox_alipay.setOnClickListener(this);
        checkbox_weixin.setOnClickListener(this);
        image_recharge_rule.setOnClickListener(this);
        gridView_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any is_can_custom value above 0 marks the custom-entry item. For example, "1"
                // shows the input, resets the amount to "0" and clears the field, while "0" hides
                // the input and takes the item's fixed money.
                if (Double.valueOf(rechargeList.get(position).getIs_can_custom()) > 0) {
                    recharge_money = "0";
                    linear_recharge.setVisibility(View.VISIBLE);
                    edit_recharge.setText("");
                } else {
                    linear_recharge.setVisibility(View.GONE);
                    recharge_money = rechargeList.get(position).getMoney();
                }

                // With type 2 and money "50", the label reads 微信充值50元.
                String str = (recharge_type == 1 ? "支付宝充值" : "微信充值") + recharge_money + "元";
                button_recharge.setText(str);
            }
        });

        edit_recharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is blank or only spaces counts as "0"; any other text is stored as
                // typed, so the amount follows every keystroke.
                recharge_money = String.valueOf(editable.toString().trim().equals("") ? "0" : editable);
                button_recharge.setText((recharge_type == 1 ? "支付宝充值" : "微信充值") + recharge_money + "元");
            }
        });
    }

    private void initData() {
        FormBody.Builder builder = new FormBody.Builder();
        // The saved token identifies the user to the server; the reply decides what the grid
        // shows.
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/wallet/recharge", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result2 = new Gson().fromJson(s, HttpResult2.class);
                // A failed result sends the user to log in again. Only a ret of 73031 fills the
                // screen; any other ret is ignored.
                if (result2.isSuccess()) {
                    switch (result2.getRet()) {
                        case 73031:
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // The data field is read again as a string and parsed into
                                // Recharge, which supplies the rule text, the info line and the
                                // grid list.
                                Recharge recharge = new Gson().fromJson(jsonObject.optString("data"), Recharge.class);
                                rule = recharge.getRule();
                                text_recharge_message.setText("      " + recharge.getInfo());
                                rechargeList = recharge.getData();
                                rechargeAdapter = new RechargeAdapter(rechargeList, mActivity);
                                gridView_recharge.setAdapter(rechargeAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
            }
        });
    }

    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_recharge_rule:
                // Shows the rule text fetched in initData, with cancel and confirm labels and no
                // listener.
                DialogNoTitle dialogNoTitle = new DialogNoTitle(mActivity, rule, "取消", "确定", null);
                dialogNoTitle.show();
                break;
            case R.id.linearLayout_weixin:
            case R.id.checkbox_weixin:
                // Both the row and its checkbox end up here. Setting both checkboxes explicitly
                // keeps exactly one of them checked.
                recharge_type = 2;
                checkbox_weixin.setChecked(true);
                checkbox_alipay.setChecked(false);
                button_recharge.setText("微信充值" + recharge_money + "元");
                break;

            case R.id.button_recharge:
                // Text that is not a number becomes 0 and is rejected like zero or a negative
                // value. For example, "abc" and "-5" are refused, while "0.01" goes through.
                double money;
                try {
                    money = Double.valueOf(recharge_money);
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    ToastUtil.showShort(mActivity, "充值金额必须大于0");
                    return;
                }
                // Passes 1 for Alipay and 2 for any other type value.
                if (recharge_type == 1)
                    recharge(1);
                else
                    recharge(2);
                break;


            case R.id.linearLayout_alipay:
            case R.id.checkbox_alipay:
                recharge_type = 1;
                checkbox_weixin.setChecked(false);
                checkbox_alipay.setChecked(true);
                button_recharge.setText("支付宝充值" + recharge_money + "元");
                break;


            case R.id.text_title_recharge_back:
                // The back label opens BalanceActivity and finishes this screen instead of
                // returning through the back stack.
                Intent intent = new Intent(mActivity, BalanceActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void recharge(final int type) {
        FormBody.Builder builder = new FormBody.Builder();
        // The amount is sent as the same text the label shows. The token is added last, with the
        // same key initData uses.
        builder.add("money", recharge_money);
        builder.add("pay_type", String.valueOf(type));
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/wallet/doRecharge", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result2 = new Gson().fromJson(s, HttpResult2.class);
                if (result2.isSuccess()) {
                    switch (result2.getRet()) {
                        // A ret of 73041 carries the payment data. Any other ret shows the
                        // server's message.
                        case 73041:
                            if (type == 1)
                                try {
                                    // Only the orderString field under data is needed for the
                                    // Alipay call.
                                    JSONObject jsonObject = new JSONObject(s).optJSONObject("data");
                                    orderInfo = jsonObject.optString("orderString");
                                    // payV2 blocks until the user finishes paying, so it runs on a
                                    // new thread. Its second argument asks the SDK to show its
                                    // loading view.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(mActivity);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            // The result map goes back to the main thread through
                                            // mHandler, where it is turned into a success or
                                            // failure toast.
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            else {
                                PayActivity.is_pay = false;
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                    // The data object is parsed into WX for most request fields,
                                    // while "package" is read straight from the raw JSON object.
                                    WX wx = new Gson().fromJson(jsonObject.optString("data"), WX.class);

                                    PayReq request = new PayReq();
                                    request.appId = wx.getAppid();
                                    request.partnerId = wx.getPartnerid();
                                    request.prepayId = wx.getPrepayid();
                                    request.packageValue = jsonObject1.optString("package");
                                    request.nonceStr = wx.getNoncestr();
                                    request.timeStamp = wx.getTimestamp();
                                    request.sign = wx.getSign();

                                    // This hands the request to the WeChat app; the payment
                                    // outcome does not come back through this HTTP callback.
                                    msgApi.sendReq(request);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                        default:
                            ToastUtil.showShort(mActivity, result2.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // A network error shows the generic error toast after the base handling.
                ToastUtil.showError(mActivity);
            }
        });
    }


    /**
     * Assigned in onCreate; used only by the Alipay pay thread.
     */
    private Handler mHandler;


    /**
     * 支付回调结果接收
     *
     * @param result 1 成功 其他 失败
     */
    public static void result(int result) {
        // Toasts on the static mActivity, so an instance must already have been created.
        if (result == 1)
            ToastUtil.showShort(mActivity, "充值成功");
        else
            ToastUtil.showShort(mActivity, "充值失败");
    }


    @Override
    public void onBackPressed() {
        // Back press opens BalanceActivity first, then lets the default handling close this
        // screen.
        Intent intent = new Intent(mActivity, BalanceActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

}
