/*
 * Withdrawal screen. initData posts the token to /wallet/payout and fills the balance and Alipay
 * nickname, and makes the rule text open a dialog with the returned payout_info. A TextWatcher
 * keeps the amount field to digits with at most two decimals. Submitting posts the amount and
 * token to /wallet/doPayout, and success code 73071 reloads the screen through initData. Responses
 * that report failure send the user to log in again, and both back paths open BalanceActivity.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.DialogNoTitle;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.materialdesign.ButtonRectangle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 */
public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The Activity used as the context for toasts, dialogs, HTTP calls and re-login.
     */
    private Activity mActivity;
    private TextView text_title_withdrawals_back;
    private TextView text_withdrawals_balance;
    private TextView text_binding_right;
    private TextView text_alipay_name;
    private TextView text_withdrawals_rule;
    private EditText edit_money;
    private ButtonRectangle buttonflat_withdrawals;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        MyApplication.getInstance().addActivity(this);
        mActivity = this;
        initView();
        initData();

    }

    private void initView() {
        text_title_withdrawals_back = (TextView) findViewById(R.id.text_title_withdrawals_back);
        text_withdrawals_balance = (TextView) findViewById(R.id.text_withdrawals_balance);
        text_binding_right = (TextView) findViewById(R.id.text_binding_right);
        text_alipay_name = (TextView) findViewById(R.id.text_alipay_name);
        text_withdrawals_rule = (TextView) findViewById(R.id.text_withdrawals_rule);
        edit_money = (EditText) findViewById(R.id.edit_money);
        buttonflat_withdrawals = (ButtonRectangle) findViewById(R.id.buttonflat_withdrawals);
        text_title_withdrawals_back.setOnClickListener(this);
        text_binding_right.setOnClickListener(this);
        buttonflat_withdrawals.setOnClickListener(this);
        // The icon font from assets lets the back text render as a glyph.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        text_title_withdrawals_back.setTypeface(iconfont);
        // Brings up a numeric keypad with a decimal point; the pattern check below enforces the
        // exact format.
        edit_money.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        edit_money.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone, so the field can be cleared fully.
                if (!s.toString().trim().equals("")) {
                    selectionStart = edit_money.getSelectionStart();
                    selectionEnd = edit_money.getSelectionEnd();
                    if (!isOnlyPointNumber(edit_money.getText().toString())) {
                        // Removes the character just typed before the cursor. For example, typing
                        // "5" after "12.34" gives "12.345" with the cursor at 6; delete(5, 6)
                        // restores "12.34". The text is then valid again, so the watcher triggered
                        // by setText stops there.
                        s.delete(selectionStart - 1, selectionEnd);
                        edit_money.setText(s);
                    }
                }
            }

        });
    }

    //看是否满足保留两位小数的数字
    public static boolean isOnlyPointNumber(String number) {
        // 判断字符串是否是数字
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
        // Allows one or more digits, an optional point and up to two decimals: "12", "12." and
        // "12.3" match, while ".5" and "1.234" do not.
        Matcher matcher = pattern.matcher(number);

        return matcher.matches();
    }

    private void sendPayout() {
        // A blank amount shows a toast and sends no request.
        if (edit_money.getText().toString().trim().equals("")) {
            ToastUtil.showShort(mActivity, "提现金额不能为空");
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("payout_money", edit_money.getText().toString().trim());
            builder.add("token", MyPreferenceManager.getUserToken(mActivity));
            HttpUtils.postMapDialog("/wallet/doPayout", builder, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String json) {
                    Gson gson = new Gson();
                    HttpResult2 httpResult = gson.fromJson(json, HttpResult2.class);
                    // The server message is shown for every parsed response, whether it succeeded
                    // or not.
                    ToastUtil.showShort(mActivity, httpResult.getMsg());
                    if (httpResult.isSuccess()) {
                        switch (httpResult.getRet()) {
                            case 73071: //申请提现成功
                                // Only this code reloads the balance; other success codes only
                                // show the toast above.
                                initData();
                                break;

                            default:
                                break;
                        }
                    } else {
                        //登录过期
                        HttpLogin.againLogin(mActivity);
                    }
                }

                @Override
                public void onError(String meg) {
                    // Errors are left to the base callback's handling.
                    super.onError(meg);
                }
            }, mActivity);

        }
    }


    /**
     * Runs on create and again after a successful withdrawal, so the balance shown stays current.
     */
    private void initData() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/wallet/payout", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) throws JSONException {
                Gson gson = new Gson();
                HttpResult2 httpResult = gson.fromJson(json, HttpResult2.class);
                if (httpResult.isSuccess()) {
                    switch (httpResult.getRet()) {
                        case 73051: //获取提现首页信息成功
                            // optString returns an empty string for a missing key, so absent
                            // fields blank the labels.
                            JSONObject jsonObject = new JSONObject(json).optJSONObject("data");
                            text_withdrawals_balance.setText(jsonObject.optString("withdraw_money"));
                            text_alipay_name.setText(jsonObject.optString("alipay_nick_name"));
                            // The rule text is captured for the listener, which is replaced on
                            // each reload so the dialog always shows the latest text.
                            final String rule = jsonObject.optString("payout_info");
                            text_withdrawals_rule.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogNoTitle dialogNoTitle = new DialogNoTitle(mActivity, rule,"取消","确定",null);
                                    dialogNoTitle.show();
                                }
                            });
                            break;
                        // Other success codes show the server message and leave the fields
                        // unchanged.
                        default:
                            ToastUtil.showShort(mActivity, httpResult.getMsg());
                            break;
                    }
                } else {
                    //登录过期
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
            case R.id.text_title_withdrawals_back://提现页面返回按钮
                // Starts the balance screen and closes this one, so back never returns here.
                Intent intent = new Intent(mActivity, BalanceActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.text_binding_right: //绑定 解绑支付宝
                // This screen closes after opening the bind/unbind screen, so it must be launched
                // again to reappear.
                Intent intent1 = new Intent(mActivity, UnbundlingActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.buttonflat_withdrawals: //申请提现
                sendPayout();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the title back button, opening the balance screen before the
        // default close.
        Intent intent1 = new Intent(mActivity, BalanceActivity.class);
        startActivity(intent1);
        super.onBackPressed();
    }
}
