package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.http.HttpLogin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息中心
 *
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    private LinearLayout linear_orderMeaaage, linear_saleaPromotion, linear_systemInforms;
    private TextView tvTitle, text_back;
    private TextView textView_arrow_right3, textView_arrow_right2, textView_arrow_right1;
    private TextView textView_red_ordermessage, textView_red_salespromotion, textView_red_systemInforms;
    private TextView textView_ordermessage_content, textView_salespromotiom_content, textView_systemInforms_content;
    private int orderMessageNum = 0;
    private int salesPromotionNum = 0;
    private int systemNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        mActivity = this;
        setContentView(R.layout.activity_message_center);
        initView();
    }

    private void initView() {
        text_back = (TextView) findViewById(R.id.text_title_back);
        text_back.setTypeface(MyApplication.iconfont);
        text_back.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("消息中心");

        linear_orderMeaaage = (LinearLayout) findViewById(R.id.linear_orderMeaaage);
        linear_orderMeaaage.setOnClickListener(this);
        linear_saleaPromotion = (LinearLayout) findViewById(R.id.linear_saleaPromotion);
        linear_saleaPromotion.setOnClickListener(this);
        linear_systemInforms = (LinearLayout) findViewById(R.id.linear_systemInforms);
        linear_systemInforms.setOnClickListener(this);

        textView_arrow_right3 = (TextView) findViewById(R.id.textView_arrow_right3);
        textView_arrow_right2 = (TextView) findViewById(R.id.textView_arrow_right2);
        textView_arrow_right1 = (TextView) findViewById(R.id.textView_arrow_right1);

        textView_red_ordermessage = (TextView) findViewById(R.id.textView_red_ordermessage);
        textView_red_salespromotion = (TextView) findViewById(R.id.textView_red_salespromotion);
        textView_red_systemInforms = (TextView) findViewById(R.id.textView_red_systemInforms);

        textView_ordermessage_content = (TextView) findViewById(R.id.textView_ordermessage_content);
        textView_salespromotiom_content = (TextView) findViewById(R.id.textView_salespromotiom_content);
        textView_systemInforms_content = (TextView) findViewById(R.id.textView_systemInforms_content);

        //data是从SharedPreferences中读取的值
        Map<String, Object> data = MapDataSaveUtils.readDataFromSharedPreferences(MyPreferenceManager.getUserId(this), this);
        orderMessageNum = (int) data.get("ordermessage_num");
        salesPromotionNum = (int) data.get("salespromotion_num");
        systemNum = (int) data.get("systeminforms_num");
        if (0 != orderMessageNum) {
            textView_red_ordermessage.setVisibility(View.VISIBLE);
            if (orderMessageNum < 99) {
                textView_red_ordermessage.setText(String.valueOf(orderMessageNum));
            } else {
                textView_red_ordermessage.setText("...");
            }
        } else {
            textView_red_ordermessage.setVisibility(View.GONE);
        }
        if (0 != salesPromotionNum) {
            textView_red_salespromotion.setVisibility(View.VISIBLE);
            if (salesPromotionNum < 99) {
                textView_red_salespromotion.setText(String.valueOf(salesPromotionNum));
            } else {
                textView_red_salespromotion.setText("...");
            }
        } else {
            textView_red_salespromotion.setVisibility(View.GONE);
        }
        if (0 != systemNum) {
            textView_red_systemInforms.setVisibility(View.VISIBLE);
            if (systemNum < 99) {
                textView_red_systemInforms.setText(String.valueOf(systemNum));
            } else {
                textView_red_systemInforms.setText("...");
            }
        } else {
            textView_red_systemInforms.setVisibility(View.GONE);
        }


        textView_arrow_right1.setTypeface(MyApplication.iconfont);
        textView_arrow_right2.setTypeface(MyApplication.iconfont);
        textView_arrow_right3.setTypeface(MyApplication.iconfont);

        initData();
    }


    private void initData() {


        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.1:99/Service/UsersPrivate/userMessageList"));
        params.addBodyParameter("type", String.valueOf(1));
        params.addBodyParameter("page", String.valueOf(1));
        params.addBodyParameter("num", String.valueOf(1));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 100122: // 请求成功
                            //解析内容
                            JSONArray arry = object.optJSONArray("data");
                            String message_content = null;
                            for (int i = 0; i < arry.length(); i++) {
                                message_content = arry.optJSONObject(i).optString("message_content");
                            }
                            if (message_content != null) {
                                textView_ordermessage_content.setText(message_content.replace("\\n", "，"));
                            }

                            break;
                        case -202:

                            ShowDialogToLogin.show(MessageCenterActivity.this);

                            break;
                        case -203: // 重新登录
                            if (HttpLogin.login(MessageCenterActivity.this)) {
                                initData();
                            }
                            break;

                        default:

                            break;
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });


        RequestParams params2 = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.1:99/Service/UsersPrivate/userMessageList"));
        params2.addBodyParameter("type", String.valueOf(3));
        params2.addBodyParameter("page", String.valueOf(1));
        params2.addBodyParameter("num", String.valueOf(1));
        x.http().post(params2, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject object = new JSONObject((Map) result.getData());
                    int code = object.optInt("code");

                    switch (code) {
                        case 100122: // 请求成功
                            //解析内容
                            try {
                                JSONArray array = new JSONObject(s).optJSONObject("data").optJSONArray("data");
                                String message_title = null;
                                for (int i = 0; i < array.length(); i++) {
                                    message_title = array.getJSONObject(i).optString("message_title");
                                }
                                textView_systemInforms_content.setText(message_title);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case -202:

                            ShowDialogToLogin.show(MessageCenterActivity.this);

                            break;
                        case -203: // 重新登录
                            if (HttpLogin.login(MessageCenterActivity.this)) {
                                initData();
                            }
                            break;

                        default:

                            break;
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });


        RequestParams params3 = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(this, "http://203.0.113.1:99/Service/UsersPrivate/userMessageList"));
        params3.addBodyParameter("type", String.valueOf(2));
        params3.addBodyParameter("page", String.valueOf(1));
        params3.addBodyParameter("num", String.valueOf(1));
        x.http().post(params3, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject object = new JSONObject((Map) result.getData());
                    int code = object.optInt("code");

                    switch (code) {
                        case 100122: // 请求成功
                            //解析内容
                            try {
                                JSONArray array = new JSONObject(s).optJSONObject("data").optJSONArray("data");
                                String message_title = null;
                                for (int i = 0; i < array.length(); i++) {
                                    message_title = array.getJSONObject(i).optString("message_title");
                                }
                                textView_salespromotiom_content.setText(message_title);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case -202:

                            ShowDialogToLogin.show(MessageCenterActivity.this);

                            break;
                        case -203: // 重新登录
                            if (HttpLogin.login(MessageCenterActivity.this)) {
                                initData();
                            }
                            break;

                        default:

                            break;
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_orderMeaaage:
                orderMessageNum = 0;
                MapDataSaveUtils.saveDataToSharedPreferences(MyPreferenceManager.getUserId(this), orderMessageNum, salesPromotionNum, systemNum, this);
                textView_red_ordermessage.setVisibility(View.GONE);
                Intent intent = new Intent(this, OrderMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_saleaPromotion:
                salesPromotionNum = 0;
                MapDataSaveUtils.saveDataToSharedPreferences(MyPreferenceManager.getUserId(this), orderMessageNum, salesPromotionNum, systemNum, this);
                textView_red_salespromotion.setVisibility(View.GONE);
                Intent intent2 = new Intent(this, SalesPromotionActivity.class);
                startActivity(intent2);
                break;
            case R.id.linear_systemInforms:
                systemNum = 0;
                MapDataSaveUtils.saveDataToSharedPreferences(MyPreferenceManager.getUserId(this), orderMessageNum, salesPromotionNum, systemNum, this);
                textView_red_systemInforms.setVisibility(View.GONE);
                Intent intent3 = new Intent(this, SystemInformsActivity.class);
                startActivity(intent3);
                break;
            case R.id.text_title_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }
}
