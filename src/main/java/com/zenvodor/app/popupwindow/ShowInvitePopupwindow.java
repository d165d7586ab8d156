/*
 * Shows a full-screen popup in which the user types an invite or referral code. The OK button
 * checks the code, and a code that passes is handed to submitInvite, which posts it with the
 * stored shop id and type "7". Any edit to the input clears the error text, so a stale message
 * never stays under new input.
 */
package com.zenvodor.app.popupwindow;

import android.app.ActionBar;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.views.materialdesign.ButtonFlat;

import okhttp3.FormBody;

/**
 * Description：弹出输入邀请码或推荐码相关
 */
public class ShowInvitePopupwindow {

    public static void show(final Context context, View view){
        View inflate = LayoutInflater.from(context).inflate(R.layout.popupwindow_invite, null);

        // Created without focus; setFocusable(true) is called before showing so the EditText can
        // take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(inflate, ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);


        final EditText edit_pop_invite_input = (EditText) inflate.findViewById(R.id.edit_pop_invite_input);
        final TextView text_pop_invite_error = (TextView) inflate.findViewById(R.id.text_pop_invite_error);
        ButtonFlat buttonFlat = (ButtonFlat) inflate.findViewById(R.id.btn_pop_invite_ok);

        buttonFlat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invite_code = edit_pop_invite_input.getText().toString().trim();
                // Input is trimmed first, so a code of only spaces counts as empty.
                if ("".equals(invite_code)) {
                    text_pop_invite_error.setText("请输入邀请码");
                } else {
                    int invite;
                    // If parsing fails, invite becomes -1, which then fails the lower-bound check.
                    // For example, "abc123" has six characters, gets -1 and shows the
                    // incorrect-code message.
                    try {
                        invite = Integer.parseInt(invite_code);
                    } catch (NumberFormatException e) {
                        // 非数字或超出范围的输入按不正确处理
                        invite = -1;
                    }
                    // Length is checked before value: "12345" gets the wrong-length message,
                    // "123456" is below 400666 and is rejected, and "400666" is submitted. A
                    // signed "-12345" also has six characters and fails the bound.
                    if(invite_code.length() != 6){
                        text_pop_invite_error.setText("邀请码位数不正确");
                    }else if(invite < 400666){
                        text_pop_invite_error.setText("您输入的邀请码不正确");
                    }else {
                        submitInvite(context, invite_code, popupWindow , view);
                    }

                }
            }
        });



        edit_pop_invite_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text clears the previous error immediately.
                text_pop_invite_error.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //获取焦点
        popupWindow.setFocusable(true);
        //显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 绑定邀请码或推荐码
     */
    private static void submitInvite(Context context , String info , final PopupWindow pop, View v) {
        // The form carries the shop id from preferences as user_id, the entered code as info, and
        // a fixed type of "7".
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", MyPreferenceManager.getShopId(context));
        builder.add("info", info);
        builder.add("type", "7");

        // The path is relative; HttpUtils.postMap sends the form and calls back with the raw JSON
        // string.
        HttpUtils.postMap("/Service/UsersPrivate/updateInfo", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String jsonData) {
            }
        });
    }
}
