/*
 * Collects a free-text problem description and posts it, together with the stored phone number, as
 * feedback. A TextWatcher keeps the trimmed length in number, and that one field gates everything:
 * submitting is refused while it is zero, and both the title back button and the system back key
 * finish at once when it is zero but otherwise ask for confirmation in a popup first. sub() sends
 * the request and reacts to the server's code by closing the screen, logging in again and
 * retrying, or showing a login dialog.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.popupwindow.AlterOrderPopupWindow;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 问题反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private TextView tvBack;
    private TextView tvSub;
    private TextView tvTitle;
    private TextView tvNumber;
    private EditText editText;
    private EditText etPhone;
    /**
     * Trimmed length of the description, refreshed on every edit; whitespace-only input counts as
     * 0, so it is treated as empty for both submitting and leaving.
     */
    private int number = 0;
    /**
     * Kept in a field so the popup's own click listener can reach it to dismiss it.
     */
    private AlterOrderPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("问题反馈");
        tvSub = (TextView) findViewById(R.id.tv_feedback_sub);
        tvSub.setOnClickListener(this);
        tvNumber = (TextView) findViewById(R.id.tv_feedback_number);
        editText = (EditText) findViewById(R.id.et_feedback);
        etPhone = (EditText) findViewById(R.id.et_feedback_input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads from the EditText rather than s and trims, so typing "  ab " gives number
                // 2 and the counter shows 2/500.
                number = editText.getText().toString().trim().length();
                tvNumber.setText(number + "/500");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback_sub:
                if (number == 0) {
                    ToastUtil.showShort(mActivity, "请输入问题描述");
                } else {
                    sub();
                }
                break;
            case R.id.text_title_back:
                if (number == 0) {
                    finish();
                } else {
                    // Text has been entered, so leaving is confirmed first; onBackPressed repeats
                    // the same popup logic.
                    popupWindow = new AlterOrderPopupWindow(mActivity, "feedback", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // The popup is dismissed for any click it reports, but the screen
                            // closes only for the confirm button; any other view returns the user
                            // to editing.
                            if (v.getId() == R.id.tv_pop_alter_order_ok) {
                                finish();
                            }
                        }
                    });
                    // tvSub serves only as the anchor view for the window; the popup is placed at
                    // the bottom centre with no offset.
                    popupWindow.showAtLocation(tvSub, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }

    /**
     * 提交信息
     */
    private void sub() {
        String detail = editText.getText().toString().trim();


        // The feedback URL is passed through ApiUtils.getUserTokenUrl and wrapped by MyParams; the
        // body fields below are added to that object.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/UsersPrivate/feedBack"));
        // The phone value comes from MyPreferenceManager, not from the etPhone input on this
        // screen.
        params.addBodyParameter("phone", MyPreferenceManager.getPhoneNumber(mActivity));
        params.addBodyParameter("content", detail);
        params.addBodyParameter("type", "意见建议");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult httpResult = new HttpResult<>(result);

                // Only a response that HttpResult reports as successful is examined further; for
                // any other response no message is shown.
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    int code = object.optInt("code");
                    // The server's message is shown for every code, before the switch decides
                    // whether to close, retry or prompt for login.
                    ToastUtil.showShort(mActivity, object.optString("message"));
                    switch (code) {
                        case 901:
                            finish();
                            break;
                        case -203:
                            // When HttpLogin.login returns true, sub() runs again and re-reads the
                            // current text, so the retry posts whatever is in the box at that
                            // moment.
                            if (HttpLogin.login(mActivity)) {
                                sub();
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;

                    }
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title back button: leave at once when number is 0, otherwise confirm
        // through the popup.
        if (number == 0) {
            finish();
        } else {
            popupWindow = new AlterOrderPopupWindow(mActivity, "feedback", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (v.getId() == R.id.tv_pop_alter_order_ok) {
                        finish();
                    }
                }
            });
            popupWindow.showAtLocation(tvSub, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
