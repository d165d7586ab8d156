/*
 * Shows a login-required dialog that back press and outside touches cannot cancel. Its single
 * button opens LoginOrRegistActivity, clears the stored profile, sets the push alias to an empty
 * string with no tags, and calls the application's onTerminate.
 */
package com.zenvodor.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.sharepreference.UpdataProfiles;
import com.zenvodor.app.views.materialdesign.Dialog;

public class ShowDialogToLogin {
    public static void show(final Context context) {
        Dialog dialog = new Dialog(context, null, context.getResources().getString(R.string.dialog_to_login), null, false);
        dialog.addAcceptButton("确认");
        // With both cancel paths turned off, the accept button is the only control that reacts.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButtonAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, LoginOrRegistActivity.class);
                context.startActivity(it);
                UpdataProfiles.clean(context);
                JPushInterface.setAliasAndTags(context,"",null,null);
                MyApplication.getInstance().onTerminate();
            }
        });

    }
}
