/*
 * Links the openid passed in the intent to a phone number and logs in, in two steps on one screen:
 * the phone step has the server check the number, then the code step sends an SMS code and submits
 * phone, code, cipher and openid. The login button's text ("下一步" or "登录") is the state that
 * onClick and onKeyDown read to tell which step is showing. A successful login sets a JPush alias,
 * whose callback reports device details to the server. It then settles the user's city from the
 * login data, from MyApplication.regionId through updateInfo, or through SelectSiteActivity and
 * onActivityResult. Each completed path opens MainActivity and finishes this screen and
 * LoginOrRegistActivity.
 */
package com.zenvodor.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvodor.app.views.materialdesign.Dialog;
import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.CitySite;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GetPhoneMsg;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.util.UpdataProfiles;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 绑定手机号码
 *
 */
public class BindWechatActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Holds this activity so the anonymous HTTP, timer and dialog callbacks can pass it as the
     * Context.
     */
    private BindWechatActivity mActivity;
    private LinearLayout layoutAll, layoutPhone, layoutCode, layoutOther;
    private TextView tvOther, btnLogin, btnSendCode;
    private MaterialEditText editNumber, editCode;

    /**
     * Replaced in onCreate by the "city" intent extra, which may be null, so every loop over it is
     * guarded by a null check.
     */
    private ArrayList<CitySite> citySites = new ArrayList<CitySite>();   //城市列表
    /**
     * Keeps the login reply's inner data while SelectSiteActivity is open, so onActivityResult can
     * save the profile after a city is picked.
     */
    private JSONObject infoJson = null;

    /**
     * Countdown seconds shared by startTimer, timerRunnable and the resend click; each tick shows
     * the value and then lowers it by one.
     */
    private int time = 60;
    /**
     * Last number the server accepted; it is used by getCheckCode and login, and checkPhoneNumber
     * compares against it to skip a second check.
     */
    private String phoneNumber = "";
    private String openId = "";
    /**
     * Set from senResult.sub_code on a code-0 send reply; a later reply with code 15 reads it to
     * pick its message, and it stays "" until a sub_code arrives.
     */
    private String checkCode = "";   //短信发送返回的错误码
    /**
     * Sent as device_size in initAlias; for example a 1080 by 1920 display gives "1080*1920".
     */
    private String screenSize = "";  //屏幕分辨率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        // The city list and openid must be read from the intent before any click can reach login
        // or updateInfo, which use them.
        citySites = (ArrayList<CitySite>) getIntent().getSerializableExtra("city");
        openId = getIntent().getStringExtra("openid");
        initView();
        //获取分辨率
        Display mDisplay = getWindowManager().getDefaultDisplay();
        int W = mDisplay.getWidth();
        int H = mDisplay.getHeight();
        screenSize = W + "*" + H;
    }

    /**
     * Only the outer layout, the terms text and the login button get this activity as their click
     * listener; the send-code button has no listener until reSetTimer adds one after the first
     * countdown ends.
     */
    private void initView() {
        layoutAll = (LinearLayout) findViewById(R.id.layout_bind_wechat);
        layoutAll.setOnClickListener(this);
        tvOther = (TextView) findViewById(R.id.text_bind_wechat_other);
        tvOther.setOnClickListener(this);
        layoutPhone = (LinearLayout) findViewById(R.id.layout_bind_wechat_phone);
        layoutCode = (LinearLayout) findViewById(R.id.layout_bind_wechat_code);
        layoutOther = (LinearLayout) findViewById(R.id.layout_bind_wechat_other);
        btnLogin = (TextView) findViewById(R.id.btn_bind_wechat_login);
        btnLogin.setOnClickListener(this);
        editNumber = (MaterialEditText) findViewById(R.id.edit_bind_wechat_number);
        editCode = (MaterialEditText) findViewById(R.id.edit_bind_wechat_code);
        btnSendCode = (TextView) findViewById(R.id.btn_bind_wechat_send_code);
    }

    @Override
    public void onClick(View v) {
        // One listener serves three views, so the view id picks the action.
        switch (v.getId()) {
            case R.id.layout_bind_wechat:
                // A tap on the empty outer layout hands the view to HideSoft.
                HideSoft(v);
                break;

            case R.id.btn_bind_wechat_login:
                // The button text is the step marker: "下一步" means the phone field is showing, "登录"
                // means the code field is showing.
                if (btnLogin.getText().toString().trim().equals("下一步")) {
                    checkPhoneNumber();
                } else if (btnLogin.getText().toString().trim().equals("登录")) {
                    // Uses the stored phoneNumber rather than the field text, plus the private key
                    // that getCheckCode saved from the send reply.
                    login(phoneNumber, editCode.getText().toString().trim(),
                            MyPreferenceManager.getPrivateKey(mActivity), openId);
                }
                break;

            case R.id.text_bind_wechat_other:
                getServiceTerms();   //获取服务条款
                break;

            default:
                break;
        }

    }

    //判断用户输入的手机号是否有效
    private void checkPhoneNumber() {
        final String number = editNumber.getText().toString().trim();
        // Re-entering the number that was already accepted (for example after Back from the code
        // step) only swaps the layouts; it does not restart the countdown or send another code.
        if (!number.equals("") && number.equals(phoneNumber)) {
            tvOther.setVisibility(View.INVISIBLE);
            layoutOther.setVisibility(View.INVISIBLE);
            layoutPhone.setVisibility(View.GONE);
            layoutCode.setVisibility(View.VISIBLE);
            btnLogin.setText("登录");
        } else {
            // An empty field shows an error with no request; any other number that differs from
            // phoneNumber goes to the server.
            if (number.length() == 0) {
                editNumber.setError("请输入手机号");
            } else {
                RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
                        .getApiUtils("http://203.0.113.10:99/Service/Validate/matchPhone"));
                params.addBodyParameter("mobile_phone", number);
                x.http().post(params, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        HttpResult result = new Gson().fromJson(s, HttpResult.class);
                        // A reply that fails isSuccess is ignored, so the user stays on the phone
                        // step with no message.
                        if (result.isSuccess()) {
                            // getData comes back from Gson as a Map and is wrapped as a
                            // JSONObject; optInt gives 0 when "code" is missing, which falls into
                            // the default error branch.
                            JSONObject obj = new JSONObject((Map) result.getData());
                            int code = obj.optInt("code");
                            switch (code) {
                                case 100120:   //手机号通过验证
                                    tvOther.setVisibility(View.INVISIBLE);
                                    layoutOther.setVisibility(View.INVISIBLE);
                                    layoutPhone.setVisibility(View.GONE);
                                    layoutCode.setVisibility(View.VISIBLE);
                                    btnLogin.setText("登录");
                                    // phoneNumber changes only after the server accepts the
                                    // number, and it must be set before getCheckCode below, which
                                    // posts it.
                                    phoneNumber = number;
                                    // The button starts disabled showing "60"; startTimer then
                                    // lowers the count to 59 before the first tick one second
                                    // later.
                                    time = 60;
                                    btnSendCode.setClickable(false);
                                    btnSendCode.setEnabled(false);
                                    btnSendCode.setTextColor(getResources().getColor(R.color.black));
                                    btnSendCode.setText(time + "");
                                    btnSendCode.setBackgroundColor(getResources().getColor(R.color.gray));
                                    startTimer();
                                    getCheckCode();
                                    break;

                                default:
                                    editNumber.setError("手机号号码错误");
                                    break;
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // Network or parse failures of the check request only mark the field, and
                        // the step does not change.
                        editNumber.setError("手机号验证失败,请重新输入");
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
    }

    //打开计数器
    public void startTimer() {
        // Lowers time before scheduling, so starting from 60 the ticks show 59, 58 ... 1, and the
        // tick that finds 0 resets the button, about 60 seconds later.
        try {
            // The handler is created once on the first call and then reused, so removeCallbacks
            // can cancel the tick left from an earlier countdown.
            if (timerHandler == null) {
                timerHandler = new Handler();
            }
            time--;
            // Clearing any pending tick first keeps a resend during a countdown from running two
            // tick chains at once.
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.postDelayed(timerRunnable, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Handler timerHandler;
    /**
     * Each run either shows the remaining seconds and schedules itself one second later, or, once
     * time reaches 0, hands over to reSetTimer.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (time > 0) {
                    // 倒计时未结束,按钮不可点击
                    btnSendCode.setClickable(false);
                    btnSendCode.setEnabled(false);
                    btnSendCode.setTextColor(getResources().getColor(R.color.black));
                    btnSendCode.setText(time + "S后重新发送");
                    btnSendCode.setBackgroundColor(getResources().getColor(R.color.gray));
                    // The next tick is posted before time is lowered; the value shown now is the
                    // current time, and the following tick shows one less.
                    timerHandler.postDelayed(timerRunnable, 1000);

                    time--;
                } else {
                    reSetTimer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Re-enables the send button in its active colours and gives it the resend listener; this is
     * the only place the button gets a click handler.
     */
    private void reSetTimer() {
        btnSendCode.setClickable(true);
        btnSendCode.setEnabled(true);
        btnSendCode.setTextColor(getResources().getColor(R.color.white));
        btnSendCode.setText("重新发送");
        btnSendCode.setBackgroundColor(getResources().getColor(R.color.login_blue));
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // A resend restarts from 60 and asks for a new code for the same phoneNumber.
                    time = 60;
                    startTimer();
                    getCheckCode(); //获取验证码
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Removes any tick still queued so the countdown stays stopped until startTimer is called
        // again.
        timerHandler.removeCallbacks(timerRunnable);
    }

    //获取验证码
    private void getCheckCode() {
        // Posts the accepted phoneNumber; the reply's code chooses between saving the key, a limit
        // message and a generic retry message.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
                .getApiUtils("http://203.0.113.10:99/Service/Validate/httpsendphone"));
        params.addBodyParameter("mobile_phone", phoneNumber);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject obj = new JSONObject((Map) result.getData());
                    int code = obj.optInt("code");
                    switch (code) {
                        // For code 0 the raw body is parsed again, because the nested cipher_text
                        // and senResult are read as JSON objects rather than through the Map from
                        // getData.
                        case 0:
                            JSONObject data = null;
                            try {
                                data = new JSONObject(s).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String privateKey = data.optString("cipher_text");
                            // Stored cipher_text is what onClick later reads with getPrivateKey
                            // and login turns into its cipher_text parameter through
                            // HttpLogin.getCipher_text.
                            MyPreferenceManager.setPrivateKey(mActivity, privateKey);
                            JSONObject send = data.optJSONObject("senResult");
                            // sub_code is copied only when present; otherwise checkCode keeps
                            // whatever an earlier reply left, starting from "".
                            if (send.has("sub_code")) {
                                checkCode = send.optString("sub_code");
                            }
                            ToastUtil.showShort(mActivity, "已发送验证码，请注意查收");

                            break;

                        // The code-15 message depends on the sub_code stored by an earlier send,
                        // not on anything in this reply.
                        case 15:
                            if (checkCode.equals("isv.BUSINESS_LIMIT_CONTROL")) {
                                ToastUtil.showShort(mActivity, "发送失败，已超过一小时最大条数");
                            } else {
                                ToastUtil.showShort(mActivity, "发送失败，请联系客服或稍后重试");
                            }
                            break;

                        // Any other code, including 0 from a missing "code" key, shows the "too
                        // frequent" message.
                        default:
                            ToastUtil.showShort(mActivity, "操作过于频繁，请稍后重新尝试");
                            break;
                    }
                }


            }

            // A failed send request shows nothing and the countdown keeps running.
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

    //登录
    private void login(String phoneNumber, final String code, String private_key, final String openId) {
        // An empty code marks the field and sends nothing; otherwise phone, code, cipher and
        // openid go out in one request.
        if ("".equals(code)) {
            editCode.setError("请填写验证码");
        } else {
            String cipher_text = HttpLogin.getCipher_text(private_key);
            RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
                    .getApiUtils("http://203.0.113.10:99/Service/Users/userLogin"));
            params.addBodyParameter("mobile_phone", phoneNumber);
            // Sends the fixed client marker "Android" as froms and the intent's openid as wxid.
            params.addBodyParameter("froms", "Android");
            params.addBodyParameter("cipher_text", cipher_text);
            params.addBodyParameter("code", code);
            params.addBodyParameter("wxid", openId);
            x.http().post(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    HttpResult result = new Gson().fromJson(s, HttpResult.class);
                    if (result.isSuccess()) {
                        JSONObject obj = null;
                        try {
                            // The raw body is parsed here instead of using getData, so the inner
                            // "data" object can be read as a JSONObject with getJSONObject.
                            obj = new JSONObject(s).optJSONObject("data");
                            int code = obj.optInt("code");
                            // Codes 15, 23 and 106 all take the logged-in path; 27 and 101 get
                            // their own messages and every other code shows a generic login
                            // failure.
                            switch (code) {
                                case 15:
                                case 23:
                                case 106:
                                    JSONObject data = obj.getJSONObject("data");
                                    String userId = data.optString("user_id");   //获取用户ID
                                    // The alias is built from the returned user id; the JPush
                                    // result comes later through mAliasCallback and does not hold
                                    // up the rest of this branch.
                                    setAlias(GetPhoneMsg.getAlias(mActivity, userId), null);   //设置别名
                                    String regionId = "";   //获取城市ID
                                    if (data.has("region_id")) {
                                        regionId = data.optString("region_id");

                                    }
                                    // A region of null, "" or "1" from the server is treated as
                                    // "no city chosen", and MyApplication.regionId is checked the
                                    // same way before asking the user.
                                    if (regionId == null || "".equals(regionId)
                                            || "1".equals(regionId)) {   //判断是否选择过城市
                                        if (MyApplication.regionId.equals("")
                                                || MyApplication.regionId.equals("1")) {
                                            // The login data is parked in infoJson because the
                                            // profile is only saved once SelectSiteActivity
                                            // returns; request code 0 is what onActivityResult
                                            // matches.
                                            infoJson = data;
                                            Intent it = new Intent(mActivity,
                                                    SelectSiteActivity.class);
                                            startActivityForResult(it, 0);
                                        } else {
                                            // The app already has a region, so the profile is
                                            // saved now and that region is looked up in the city
                                            // list; if it appears more than once, the last match
                                            // wins.
                                            UpdataProfiles.save(mActivity, data);
                                            CitySite citySite = null;
                                            if (null != citySites) {
                                                for (int i = 0; i < citySites.size(); i++) {
                                                    if (citySites.get(i).getRegion_id() == Integer
                                                            .parseInt(MyApplication.regionId)) {
                                                        citySite = citySites.get(i);
                                                    }
                                                }
                                            }
                                            // A found city with a nonzero id is sent as is;
                                            // otherwise one is built with the app's region id and
                                            // the default site and city names, e.g. an id of 25
                                            // missing from the list becomes a CitySite with id 25
                                            // and the default names.
                                            if (null != citySite && citySite.getRegion_id() != 0) {
                                                updateInfo(citySite);
                                            } else {
                                                if (null == citySite) {
                                                    citySite = new CitySite();
                                                }
                                                citySite.setRegion_id(Integer.parseInt(MyApplication.regionId));
                                                citySite.setCity_name(getResources().getString(R.string.title_main_site));
                                                citySite.setRegion_name(getResources().getString(R.string.title_main_city));

                                                updateInfo(citySite);
                                            }
                                        }
                                    } else {
                                        // The server's region is always stored in preferences, but
                                        // it replaces MyApplication.regionId only when the app had
                                        // none and the id is in the city list.
                                        MyPreferenceManager.setRegionId(mActivity, "" + regionId);
                                        if (citySites != null && (MyApplication.regionId.equals("")
                                                || MyApplication.regionId.equals("1"))) {
                                            for (int i = 0; i < citySites.size(); i++) {
                                                if (citySites.get(i).getRegion_id() == Integer
                                                        .parseInt(regionId)) {
                                                    MyApplication.regionId = regionId;
                                                    MyPreferenceManager.setSupplier_id(mActivity, 0);
                                                    MyPreferenceManager.setCompany_name(mActivity,
                                                            citySites.get(i).getRegion_name());
                                                    MyPreferenceManager.setCityName(mActivity,
                                                            citySites.get(i).getCity_name());
                                                    MyPreferenceManager.setCompany_pay(mActivity,
                                                            "0");
                                                }
                                            }
                                        }
                                        // If the app still has no usable region (list null or no
                                        // match), it falls back to "10" with the default site and
                                        // city names.
                                        if (MyApplication.regionId.equals("")
                                                || MyApplication.regionId.equals("1")) {
                                            MyApplication.regionId = "10";
                                            MyPreferenceManager.setSupplier_id(mActivity, 0);
                                            MyPreferenceManager.setCompany_name(mActivity,
                                                    getResources().getString(R.string.title_main_site));
                                            MyPreferenceManager.setCityName(mActivity,
                                                    getResources().getString(R.string.title_main_city));
                                            MyPreferenceManager.setCompany_pay(mActivity,
                                                    "0");
                                        }

                                        // 保存用户信息
                                        UpdataProfiles.save(mActivity, data);
                                        // Finishes both this screen and LoginOrRegistActivity
                                        // through its static mActivity, so Back from MainActivity
                                        // does not return to the login flow.
                                        Intent itLogin = new Intent(mActivity, MainActivity.class);
                                        startActivity(itLogin);
                                        finish();
                                        LoginOrRegistActivity.mActivity.finish();
                                    }

                                    break;

                                case 27:
                                    ToastUtil.showShort(mActivity, "验证码或者密钥错误");
                                    break;

                                case 101:
                                    ToastUtil.showShort(mActivity, "微信用户未授权");
                                    break;

                                default:
                                    ToastUtil.showShort(mActivity, "登录失败");
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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

    //显示使用条款
    private void showDialog(String serviceStr) {
        // Shows the server's raw reply text as the dialog body with a single confirm button.
        Dialog dialog = new Dialog(mActivity, "示例商城用户协议", null, serviceStr, false);
        dialog.addAcceptButton("确认");
        dialog.show();
    }

    //获取使用条款
    private void getServiceTerms() {
        // The response body is passed to showDialog unparsed; failures show nothing.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
                .getApiUtils("http://203.0.113.10:99/Service/Validate/serviceTerms"));
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                showDialog(s);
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

    //极光推送,设置别名
    private void setAlias(String alias, Set<String> stringSet) {
        // Sets the alias with the given tag set (null from login) and sends the result to
        // mAliasCallback.
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, stringSet, mAliasCallback);
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Result 0 reports the alias and device to the server, 6002 retries with the same
            // alias and tags, and any other result is dropped.
            switch (code) {
                case 0:
                    //向服务器上报别名和设备信息
                    initAlias(alias);
                    break;
                case 6002:
                    // Each further 6002 result triggers another call, so retries go on for as long
                    // as that result keeps coming back.
                    setAlias(alias, tags);
                    Log.v("aaaa", alias);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 with result code 10 and non-null data counts as a chosen city; any other
        // return leaves this screen as it was and saves nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == (0) && resultCode == 10 && data != null) {
            CitySite citySite = (CitySite) data.getSerializableExtra("city");
            // Saves the login data parked in infoJson before updateInfo, which navigates away once
            // the server accepts the city.
            UpdataProfiles.save(mActivity, infoJson);
            updateInfo(citySite);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the phone step closes the screen; on the code step it restores the phone layout
        // and returns true so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (btnLogin.getText().toString().trim().equals("下一步")) {
                finish();
            } else if (btnLogin.getText().toString().trim().equals("登录")) {
                tvOther.setVisibility(View.VISIBLE);
                layoutOther.setVisibility(View.VISIBLE);
                layoutPhone.setVisibility(View.VISIBLE);
                layoutCode.setVisibility(View.GONE);
                btnLogin.setText("下一步");
                return true;
            }
        }

        // Other keys, and Back when the button shows any other text, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    //设置别名
    private void initAlias(String alias) {
        // Stays "" if getDeviceId throws, for example a SecurityException when the phone
        // permission is missing, so the report is still sent.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }

        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
                .getApiUtils("http://203.0.113.10:99/Service/Validate/pushMessage"));
        params.addBodyParameter("device_imei", imei);
        params.addBodyParameter("device_system", Build.VERSION.RELEASE);
        params.addBodyParameter("device_size", screenSize);
        params.addBodyParameter("device_name", Build.MANUFACTURER);
        params.addBodyParameter("device_model", Build.MODEL);
        params.addBodyParameter("jpush_alias", alias);

        // The registration id is taken from preferences when the static copy is null or empty.
        if (MyApplication.jpush_registration_id == null
                || MyApplication.jpush_registration_id.equals("")) {
            MyApplication.jpush_registration_id = MyPreferenceManager.getJpush_registration_id(mActivity);
        }
        params.addBodyParameter("jpush_registration_id", MyApplication.jpush_registration_id);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject obj = new JSONObject((Map) result.getData());
                    int code = obj.optInt("code");
                    // Any successful reply whose code is not 100117 shows a warning that push
                    // messages may be affected; network errors show nothing.
                    if (code != 100117) {
                        ToastUtil.showShort(mActivity, "别名设置失败，接收推送消息会受影响");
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

    //更新用户信息
    private void updateInfo(final CitySite citySite) {
        // Uses a URL built with getUserTokenUrl and sends the region id as info with type "8".
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils
                .getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/updateInfo"));
        params.addBodyParameter("info", citySite.getRegion_id() + "");
        params.addBodyParameter("type", "8");
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                if (result.isSuccess()) {
                    JSONObject obj = new JSONObject((Map) result.getData());
                    int code = obj.optInt("code");
                    switch (code) {
                        // -202 asks the user to log in again, -203 retries the same update after a
                        // successful HttpLogin.login, and -201 is ignored.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                        case -203:
                            // The retry calls this method again with the same city, so it repeats
                            // for as long as the server answers -203 and login returns true.
                            if (HttpLogin.login(mActivity)) {
                                updateInfo(citySite);
                            }
                            break;

                        case -201:

                            break;

                        // 608 stores the region in preferences; MyApplication.regionId and the
                        // saved names are replaced only when the app had no region and the city
                        // appears in the list, which also clears the saved address, status and
                        // phone.
                        case 608:
                            MyPreferenceManager.setRegionId(mActivity,
                                    "" + citySite.getRegion_id());
                            if (citySites != null) {
                                if (MyApplication.regionId.equals("") ||
                                        MyApplication.regionId.equals("1")) {
                                    for (int i = 0; i < citySites.size(); i++) {
                                        if (citySites.get(i).getRegion_id() == citySite
                                                .getRegion_id()) {
                                            MyApplication.regionId = citySite
                                                    .getRegion_id() + "";
                                            MyPreferenceManager.setSupplier_id(mActivity, 0);
                                            MyPreferenceManager.setCompany_name(mActivity,
                                                    citySite.getRegion_name());
                                            MyPreferenceManager.setCityName(mActivity,
                                                    citySite.getCity_name());
                                            MyPreferenceManager.setCompany_pay(mActivity,
                                                    "0");
                                            MyPreferenceManager.setAddress(mActivity,
                                                    "");
                                            MyPreferenceManager.setStatus(mActivity,
                                                    "");
                                            MyPreferenceManager.setTel(mActivity,
                                                    "");
                                        }
                                    }
                                }
                            }
                            // Same fallback as in login: an app region still empty or "1" becomes
                            // "10" with the default names.
                            if (MyApplication.regionId.equals("") ||
                                    MyApplication.regionId.equals("1")) {
                                MyApplication.regionId = "10";
                                MyPreferenceManager.setSupplier_id(mActivity, 0);
                                MyPreferenceManager.setCompany_name(mActivity,
                                        getResources().getString(R.string.title_main_site));
                                MyPreferenceManager.setCityName(mActivity,
                                        getResources().getString(R.string.title_main_city));
                                MyPreferenceManager.setCompany_pay(mActivity,
                                        "0");
                            }

                            // Leaves for MainActivity and closes both login screens, as the login
                            // path does.
                            Intent itLogin = new Intent(mActivity,
                                    MainActivity.class);
                            startActivity(itLogin);
                            finish();
                            LoginOrRegistActivity.mActivity.finish();
                            break;

                        default:
                            // Any other code is only written to the log with the full response.
                            Log.e("info", s);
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
