/*
 * Runs the screen that unbinds a wallet phone number through a verification code. On creation it
 * asks /wallet/unbind for the bound phone and shows it, then requests an SMS code from /user/sms,
 * which starts a countdown on text_count_down. The countdown is shared state: the time field is
 * decremented by startTimer and timerRunnable through one Handler, and reSetTimer turns the label
 * into a resend button once time runs out. The unbind button sends the typed code to
 * /wallet/doUnbind, and a success result returns to BalanceActivity.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.materialdesign.ButtonRectangle;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbundlingActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title_unbunding_back;
    private TextView text_tel;
    private ButtonRectangle button_unbunding;
    private TextView text_count_down;
    private EditText edit_code;
    /**
     * Holds this activity, used as the Context inside the anonymous HTTP callbacks.
     */
    private Activity mActivity;
    /**
     * Set only by a successful initData response, so it stays null until then and UnBind refuses
     * to submit without it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbundling);
        // Registers the activity with the application before the views are built; initView must
        // run before initData because the response handlers write to text_tel and text_count_down.
        MyApplication.getInstance().addActivity(this);
        mActivity=this;
        initView();
        initData();
    }

    private void initView() {
        text_title_unbunding_back= (TextView) findViewById(R.id.text_title_unbunding_back);
        text_tel= (TextView) findViewById(R.id.text_tel);
        button_unbunding= (ButtonRectangle) findViewById(R.id.button_unbunding);
        text_count_down= (TextView) findViewById(R.id.text_count_down);
        edit_code= (EditText) findViewById(R.id.edit_code);
        text_title_unbunding_back.setOnClickListener(this);
        button_unbunding.setOnClickListener(this);
        // The back label is drawn with an icon font from assets, so its text is a glyph rather
        // than a word.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        text_title_unbunding_back.setTypeface(iconfont);
    }
    private void initData() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        // Both the phone lookup and the first code request depend on this call: SendCheckCode is
        // only reached when ret is 73081, so any other ret shows the server message and no code is
        // sent.
        HttpUtils.postMap("/wallet/unbind", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) throws JSONException {
                HttpResult2 request = new Gson().fromJson(s, HttpResult2.class);
                if (request.isSuccess()) {
                    switch (request.getRet()) {
                        case 73081:
                            JSONObject jsonObject1=new JSONObject(s);
                           JSONObject data= jsonObject1.optJSONObject("data");
                            phone=data.optString("phone");
                            text_tel.setText(phone);
                            SendCheckCode();
                            break;
                        default:
                            ToastUtil.showShort(mActivity, request.getMsg());
                            break;
                    }
                }else {
                    // A response that is not isSuccess is treated as a login problem and handed to
                    // HttpLogin.againLogin, as in every request on this screen.
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showError(mActivity);
            }
        });
    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaving by the back label opens BalanceActivity explicitly and finishes this one,
            // matching onBackPressed.
            case R.id.text_title_unbunding_back:
                Intent intent=new Intent(mActivity,BalanceActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.button_unbunding:
                UnBind();
                break;
        }
    }
    /**
     * Seconds remaining in the countdown, shared by startTimer, timerRunnable, reSetTimer and
     * SendCheckCode.
     */
    private int time = 60;

    /**
     * Created lazily on the first startTimer call; reSetTimer only runs from timerRunnable, so the
     * handler already exists there.
     */
    private Handler timerHandler;

    /**
     * Decrements time before the first tick and drops any pending tick, so repeated calls leave
     * one scheduled runnable. Example: time=60 gives 59, and one second later the label reads
     * "59s".
     */
    public void startTimer() {
        try {
            if (timerHandler == null) {
                timerHandler = new Handler();
            }
            time--;
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.postDelayed(timerRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 重置验证码重新发送
     */
    private void reSetTimer() {
        text_count_down.setClickable(true);
        text_count_down.setEnabled(true);
        text_count_down.setText("重新发送");
        text_count_down.setTextColor(getResources().getColor(R.color.white));
        text_count_down.setBackgroundColor(getResources().getColor(R.color.login_blue));
        // The resend listener restarts the count at 60 and requests a new code; a 70011 reply
        // resets time to 60 again and restarts the timer.
        text_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    time = 60;
                    startTimer();
                    SendCheckCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Stops any tick still queued so the label stays in its resend state.
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * 计时器
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each tick shows the current value, schedules the next tick and then decrements.
                // Starting from 59 the label goes from "59s" down to "1s"; on the following tick
                // time is 0 and the label switches to resend.
                if (time > 0) {
                    text_count_down.setClickable(false);
                    text_count_down.setEnabled(false);
                    text_count_down.setTextColor(getResources().getColor(R.color.login_blue));
                    text_count_down.setBackgroundColor(getResources().getColor(R.color.gray_send));
                    text_count_down.setText(time + "s");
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
     * Sends the phone found by initData with the user token; postMapDialog also takes the
     * activity.
     */
    private void SendCheckCode() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone",phone);
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMapDialog("/user/sms", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpResult2 request = new Gson().fromJson(data, HttpResult2.class);
                if (request.isSuccess()) {
                    ToastUtil.showShort(mActivity, request.getMsg());
                    switch (request.getRet()) {
                        // Only ret 70011 starts the countdown; every successful reply shows its
                        // message first, whatever ret it carries.
                        case 70011:
                            time = 60;
                            text_count_down.setClickable(false);
                            text_count_down.setEnabled(false);
                            text_count_down.setTextColor(getResources().getColor(R.color.login_blue));
                            text_count_down.setBackgroundColor(getResources().getColor(R.color.gray_send));
                            startTimer();
                            break;
                        default:
                            break;
                    }
                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showError(mActivity);
            }
        },mActivity);
    }
    private void UnBind() {
        // Blank input, including only spaces, is rejected before any request, and the trimmed
        // value is what gets sent.
        if (edit_code.getText().toString().trim().equals("")) {
            ToastUtil.showShort(mActivity, "验证码不能为空");
        } else if (phone == null) {
            ToastUtil.showError(mActivity);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("phone",phone);
            builder.add("verifyCode", edit_code.getText().toString().trim());
            builder.add("token", MyPreferenceManager.getUserToken(mActivity));
            HttpUtils.postMapDialog("/wallet/doUnbind", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 request = new Gson().fromJson(s, HttpResult2.class);
                    if (request.isSuccess()) {
                        ToastUtil.showShort(mActivity, request.getMsg());
                        switch (request.getRet()) {
                            // Only ret 73091 leaves the screen; other successful replies just show
                            // their message and stay here.
                            case 73091:
                                Intent intent=new Intent(mActivity,BalanceActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                break;
                        }
                    } else {
                        HttpLogin.againLogin(mActivity);
                    }
                }

                @Override
                public void onError(String meg) {
                    super.onError(meg);
                    ToastUtil.showError(mActivity);
                }
            },mActivity);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts BalanceActivity first; super.onBackPressed then finishes this activity.
        Intent intent=new Intent(mActivity,BalanceActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }
}
