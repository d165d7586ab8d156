/*
 * Runs a sign-in screen that uses a phone number and an SMS code. The send-code button posts the
 * number to /sms. When the server accepts it, a Handler countdown locks that button for about 60
 * seconds and enables login. Login posts the number and a six-digit code to /login; on the
 * accepted reply it stores the returned shop profile in preferences, asks JPush to bind an alias
 * built from the shop id, and opens MainActivity. When JPush confirms the alias, initAlias posts
 * device details, the alias and the stored token to /message/push.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GetPhoneMsg;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.IMEIUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.materialdesign.Dialog;
import com.zenvodor.app.views.materialdesign.LayoutRipple;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录或者注册的界面，该界面不需要添加token
 */
@SuppressWarnings("ALL")
public class LoginOrRegistActivity extends BaseActivity implements View.OnClickListener {
    private Button btnLogin;
    private LayoutRipple layoutWechat;
    private EditText editNumber;
    private EditText editCode;
    private TextView btnSendCode;
    /**
     * Filled from the input by login, and set to the submitted number by getCheckCode once /sms
     * accepts it.
     */
    private String phoneNumber = "";
    private String checkCode = "";
    /**
     * Seconds left on the resend countdown; getCheckCode and the resend listener set it to 60, and
     * startTimer and each timer tick lower it by one.
     */
    private int time = 60;
    /**
     * Created lazily by startTimer; reSetTimer uses it without a null check, so it must only run
     * after a countdown has started.
     */
    private Handler timerHandler;
    private TextView tvDeal;
    /**
     * Holds the display size as width*height, for example "1080*1920" for a 1080 by 1920 display;
     * initAlias sends it as device_size.
     */
    private String screenSize = "";

    private TextView tvIconWeChat, tvIconPhone, tvIconQQ;  // 微信图标，手机图标
    /**
     * Points at the latest created instance; every network callback and toast in this class uses
     * it as its Context.
     */
    public static LoginOrRegistActivity mActivity;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the translucent flag and lets the layout extend under the status bar, so the
        // transparent colour set next shows the content beneath it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置statusBar透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // 适配24版本
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above, reflection sets the DecorView's private semi-transparent status
            // bar colour to transparent; if the class or field is absent, the exception is
            // swallowed and the default tint stays.
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_login_or_rigist);
        MyApplication.getInstance().addActivity(this);
        mActivity = this;
        initView();
        // Measured after the layout is set, and before any button can start a request that reaches
        // initAlias.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        int W = mDisplay.getWidth();
        int H = mDisplay.getHeight();
        screenSize = W + "*" + H;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        btnLogin = findViewById(R.id.btn_login_login);
        btnLogin.setOnClickListener(this);
        layoutWechat = findViewById(R.id.layout_login_or_rigist_wechat);
        layoutWechat.setOnClickListener(this);
        tvDeal = findViewById(R.id.text_login_deal);
        tvDeal.setOnClickListener(this);
        tvIconPhone = findViewById(R.id.text_login_icon_phone);
        tvIconWeChat = findViewById(R.id.text_wechat_login_icon);
        tvIconQQ = findViewById(R.id.text_QQ_login_icon);
        editNumber = findViewById(R.id.edit_login_number);
        editCode = findViewById(R.id.edit_login_code);
        btnSendCode = findViewById(R.id.btn_login_send_code);
        btnSendCode.setOnClickListener(this);
        // Typeface.createFromAsset throws if the asset is missing, so the three icon views depend
        // on iconfont.ttf being packaged.
        Typeface font = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        tvIconPhone.setTypeface(font);
        tvIconWeChat.setTypeface(font);
        tvIconQQ.setTypeface(font);
    }

    /**
     * JPush reports the result asynchronously through mAliasCallback; login passes null tags.
     */
    private void setAlias(String alias, Set<String> tags) {
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mAliasCallback);
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 goes on to report device details through initAlias. Code 6002 resubmits the
            // same alias and tags, which repeats until some other code arrives. Every other code
            // is dropped without notice.
            switch (code) {
                case 0:
                    initAlias(alias);
                    break;
                case 6002:
                    setAlias(alias, tags);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_login:
                // The login button is disabled before the request so repeated taps cannot send a
                // second /login; each failure path in login and its callbacks enables it again.
                btnLogin.setClickable(false);
                btnLogin.setEnabled(false);
                login();
                break;
            case R.id.btn_login_send_code:
                getCheckCode();
                break;
            case R.id.text_login_deal:
                getServiceTerms();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录
     */
    private void login() {
        phoneNumber = editNumber.getText().toString().trim();
        // An empty number also fails the length check below; that check overwrites this error and
        // returns.
        if (phoneNumber.equals(""))
            editNumber.setError("手机号不能为空");
        if (phoneNumber.length() != 11) {
            editNumber.setError("手机号位数不对");
            btnLogin.setClickable(true);
            btnLogin.setEnabled(true);
            return;
        }
        // The code must be exactly six characters after trimming; no digit check is made. Each
        // rejection re-enables the button that onClick disabled.
        String code = editCode.getText().toString().trim();
        if ("".equals(code)) {
            editCode.setError("请填写验证码");
            btnLogin.setClickable(true);
            btnLogin.setEnabled(true);
        } else if (code.toString().trim().length() != 6) {
            editCode.setError("请输入6位验证码");
            btnLogin.setClickable(true);
            btnLogin.setEnabled(true);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("phone", phoneNumber);
            builder.add("verifyCode", code);
            HttpUtils.postMapDialog("/login", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                    // Only ret 70021 counts as signed in; any other ret toasts the server's msg
                    // and re-enables login.
                    switch (result.getRet()) {
                        case 70021:
                            try {
                                HttpLogin.is_login = false;
                                // 有记录
                                JSONObject jsonObject = new JSONObject(s);
                                // optString returns an empty string for a missing key, so absent
                                // profile fields are stored as empty strings.
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                String userToken = jsonObject1.optString("token");
                                String title = jsonObject1.optString("title");
                                String shop_phone = jsonObject1.optString("shop_phone");
                                String userHead = jsonObject1.optString("shop_logo");
                                String shop_id = jsonObject1.optString("shop_id");
                                String qrcode = jsonObject1.optString("qrcode");
                                String city_id = jsonObject1.optString("city_id");
                                String city_name = jsonObject1.optString("city_name");
                                String address = jsonObject1.optString("address");
                                String house_number = jsonObject1.optString("house_number");
                                String address_lat = jsonObject1.optString("address_lat");
                                String address_lon = jsonObject1.optString("address_lon");
                                String customer_manager_tel = jsonObject1.optString("customer_manager_tel");
                                String customer_manager = jsonObject1.optString("customer_manager");

                                // initAlias, reached once JPush confirms this alias, reads the
                                // user token back from preferences, so it relies on setUserToken
                                // below having already run.
                                setAlias(GetPhoneMsg.getAlias(mActivity, shop_id), null);
                                // 保存登录返回的用户信息
                                MyPreferenceManager.setUserToken(mActivity, userToken);
                                MyPreferenceManager.setTITLE(mActivity, title);
                                MyPreferenceManager.setPhoneNumber(mActivity, shop_phone);
                                MyPreferenceManager.setShopId(mActivity, shop_id);
                                MyPreferenceManager.setHeadimg(mActivity, userHead);
                                MyPreferenceManager.setQrCode(mActivity, qrcode);
                                MyPreferenceManager.setCityId(mActivity, city_id);
                                MyPreferenceManager.setCityName(mActivity, city_name);
                                MyPreferenceManager.setAddress(mActivity, address);
                                MyPreferenceManager.setHouseNumber(mActivity, house_number);
                                MyPreferenceManager.setAddressLat(mActivity, address_lat);
                                MyPreferenceManager.setAddressLon(mActivity, address_lon);
                                MyPreferenceManager.setCustomerManager(mActivity, customer_manager);
                                MyPreferenceManager.setCustomerManagerTel(mActivity, customer_manager_tel);
                                // 效果为标记该账户成功登录过
                                MobclickAgent.onProfileSignIn(shop_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 跳转到主界面
                            Intent itLogin = new Intent(mActivity, MainActivity.class);
                            startActivity(itLogin);
                            finish();
                            break;
                        default: // 错误处理
                            ToastUtil.showShort(mActivity, result.getMsg());
                            btnLogin.setClickable(true);
                            btnLogin.setEnabled(true);
                            break;
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    ToastUtil.showError(mActivity);
                    btnLogin.setClickable(true);
                    btnLogin.setEnabled(true);
                }
            }, mActivity);
        }
    }

    /**
     * 定时器，启动定时开始重新获取验证码
     */
    private Runnable timerRunnable = new Runnable() {
        // Each tick shows the remaining seconds, queues the next tick one second later, then
        // decrements. Once time reaches 0, the next tick restores the button instead.
        @Override
        public void run() {
            try {
                if (time > 0) {
                    btnSendCode.setClickable(false);
                    btnSendCode.setEnabled(false);
                    btnSendCode.setTextColor(getResources().getColor(R.color.text_a5));
                    btnSendCode.setText(time + "");
                    btnSendCode.setBackgroundColor(getResources().getColor(R.color.text_eb));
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
     * 开始计时
     */
    public void startTimer() {
        // time is lowered once before the first tick, and any queued tick is removed so only one
        // chain runs. Trace from getCheckCode: time 60 shows "60", startTimer makes it 59, the
        // first tick shows 59, the last tick shows 1 and leaves 0, and the following tick resets:
        // about 60 seconds in all.
        try {
            if (timerHandler == null) {
                timerHandler = new Handler();
            }
            time -= 1;
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.postDelayed(timerRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置计时任务
     */
    private void reSetTimer() {
        // Besides restoring the look, this replaces the click listener. From then on, taps on the
        // send button go to the anonymous listener below, not to onClick.
        btnSendCode.setClickable(true);
        btnSendCode.setEnabled(true);
        btnSendCode.setTextColor(getResources().getColor(R.color.white));
        btnSendCode.setText("重新发送");
        btnSendCode.setBackgroundColor(getResources().getColor(R.color.login_blue));
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The countdown restarts before the request, so it runs whether or not /sms
                    // accepts the number. An accepted reply sets time back to 60 and calls
                    // startTimer again, which cancels the queued tick.
                    time = 60;
                    startTimer();
                    getCheckCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Drops any tick still queued so the reset label is not overwritten.
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * 获取短信验证码
     */
    private void getCheckCode() {
        // The only check is that the trimmed input is 11 characters long; content is not
        // validated.
        final String number = editNumber.getText().toString().trim();
        if (number.length() != 11) {
            editNumber.setError("请输入正确手机号");
        } else {
            // 测试账号
            if ("13800000001".equals(number) || "13800000002".equals(number) || "13800000003".equals(number)) {
                btnLogin.setClickable(true);
                btnLogin.setEnabled(true);
                btnLogin.setTextColor(getResources().getColor(R.color.white));
                btnLogin.setBackgroundColor(getResources().getColor(R.color.base_color));
            }
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("phone", number);
            HttpUtils.postMapDialog("/sms", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                    // The server message is toasted for every reply; for any ret other than 70011,
                    // the default branch toasts it a second time.
                    ToastUtil.showShort(mActivity, result.getMsg());
                    switch (result.getRet()) {
                        // 70011 is the accepted reply: it records the number, shows 60 on a
                        // disabled send button, starts the countdown and enables login.
                        case 70011:
                            phoneNumber = number;
                            time = 60;
                            btnSendCode.setClickable(false);
                            btnSendCode.setEnabled(false);
                            btnSendCode.setTextColor(getResources().getColor(R.color.text_a5));
                            btnSendCode.setText(time + "");
                            btnSendCode.setBackgroundColor(getResources().getColor(R.color.text_eb));
                            startTimer();
                            btnLogin.setClickable(true);
                            btnLogin.setEnabled(true);
                            btnLogin.setTextColor(getResources().getColor(R.color.white));
                            btnLogin.setBackgroundColor(getResources().getColor(R.color.base_color));
                            break;
                        default: // 错误代码统一弹框
                            ToastUtil.showShort(mActivity, result.getMsg());
                            break;
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    ToastUtil.showError(mActivity);
                }
            }, mActivity);
        }
    }

    /**
     * 显示dialog
     *
     * @param message
     */
    private void showDialog(String message) {
        // The raw response body from getServiceTerms becomes the dialog message, shown under a
        // fixed title with a single accept button.
        Dialog diaolog = new Dialog(mActivity, "庄里街用户协议", null, message, false);
        diaolog.addAcceptButton("确认");
        diaolog.show();
    }

    /**
     * 获取服务条款
     */
    private void getServiceTerms() {
        // The body is handed to showDialog unparsed. No onError is overridden here, so failures
        // get only the base callback's handling.
        HttpUtils.getJson("/user/agreement", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                showDialog(s);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上报推送别名绑定的设备信息
     *
     * @param alias
     */
    @SuppressLint("MissingPermission")
    private void initAlias(final String alias) {
        // IMEIUtils must be initialised with a Context before its current IMEI value is read.
        IMEIUtils.getInstance().init(mActivity);
        String[] mImei = {IMEIUtils.getInstance().getImei()};
        IMEIUtils.ImeiGetListener listener = new IMEIUtils.ImeiGetListener() {
                @Override
                public void onGetIMEIOk(String IMEI) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // device_mac comes from the current Wi-Fi connection info obtained here.
                    WifiInfo info = wifi.getConnectionInfo();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("device_imei", IMEI);
                    builder.add("device_system", Build.VERSION.RELEASE);  // 系统版本
                    builder.add("device_size", screenSize);   //屏幕大小
                    builder.add("device_name", Build.MANUFACTURER);  //硬件制造商
                    builder.add("device_model", Build.MODEL);  // 硬件型号
                    builder.add("device_mac", info.getMacAddress());  // MAC地址
                    builder.add("jpush_alias", alias);  // 推送别名
                    // umeng_token always carries the fixed string "ANDROID", not a token.
                    builder.add("umeng_token", "ANDROID");  // 推送方的类型是ANDROID
                    builder.add("jpush_registration_id", MyApplication.jpush_registration_id);
                    builder.add("token", MyPreferenceManager.getUserToken(mActivity));
                    HttpUtils.postMap("/message/push", builder, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String s) {
                            HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                            // Replies that are not isSuccess produce nothing. Among successful
                            // replies, 51061 passes silently, and any other ret warns that push
                            // delivery may be affected.
                            if (result.isSuccess())
                                switch (result.getRet()) {
                                    case 51061: // 绑定成功

                                        break;
                                    default:
                                        ToastUtil.showShort(LoginOrRegistActivity.mActivity, "别名设置失败，接收推送消息会受影响");
                                        break;
                                }
                        }
                    });
                }
            };
        // If IMEIUtils reports the IMEI as still being fetched, the listener is registered to run
        // once it arrives. Otherwise the report is sent at once with the value already read.
        if (IMEIUtils.getInstance().isImeiGetting(mImei[0])) {
            mImei[0] = IMEIUtils.getInstance().getNullImei();
            IMEIUtils.getInstance().addOnImeiGetListener(listener);
        } else {
            listener.onGetIMEIOk(mImei[0]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
