/*
 * Lets the user enter a customer's name and phone number, then posts them as a form together with
 * the stored user token to HttpInterface.INVITE_FOREMAN. Gson parses the reply into HttpResult2.
 * On success the message is toasted, and the screen closes only for ret 80031. A non-success reply
 * sends the user through HttpLogin.againLogin, and transport errors are toasted.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.constant.HttpInterface;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;

import okhttp3.FormBody;

/**
 * 添加客户：填写客户姓名和手机号，注册并邀请
 */
public class InviteForemanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity for use inside the anonymous HTTP callback.
     */
    private Activity mActivity;
    private EditText edit_invite_name;
    private EditText edit_invite_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_foreman);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        ImageView image_title_left = (ImageView) findViewById(R.id.image_title_left);
        TextView text_title_name = (TextView) findViewById(R.id.text_title_name);
        edit_invite_name = (EditText) findViewById(R.id.edit_invite_name);
        edit_invite_phone = (EditText) findViewById(R.id.edit_invite_phone);
        text_title_name.setText("添加客户");
        image_title_left.setOnClickListener(this);
        findViewById(R.id.text_invite_commit).setOnClickListener(this);
    }

    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.text_invite_commit:
                invite();
                break;
        }
    }

    private void invite() {
        String name = edit_invite_name.getText().toString().trim();
        String phone = edit_invite_phone.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty. The phone number
        // gets no format check here.
        if (name.equals("") || phone.equals("")) {
            ToastUtil.showShort(mActivity, "请填写客户姓名和手机号");
            return;
        }
        FormBody.Builder map = new FormBody.Builder();
        map.add("name", name);
        map.add("phone", phone);
        // The token is read from preferences at submit time, so a token refreshed since onCreate
        // is the one sent.
        map.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap(HttpInterface.INVITE_FOREMAN, map, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    ToastUtil.showShort(mActivity, result.getMsg());
                    // Any other successful ret only shows its message and keeps the form open with
                    // its entered values.
                    if (result.getRet() == 80031) {//邀请成功，客户列表在 onResume 中刷新
                        finish();
                    }
                } else {
                    // Every non-success reply is handled as a login problem, and its message is
                    // not shown.
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                // Shows the error text passed to onError.
                ToastUtil.showShort(mActivity, meg);
            }
        });
    }
}
