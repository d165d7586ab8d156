/*
 * Handles the text of a scanned QR code. If it starts with the app's API host, the user's token is
 * appended and the link is requested. The reply either opens a confirmation dialog that closes the
 * calling activity, or shows the server's message as a toast. Any other text is rejected with a
 * toast asking for an official code.
 */
package com.zenvodor.app.utils;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.zenvodor.app.dialog.AbstractBaseAlert;
import com.zenvodor.app.dialog.DialogHasTitle;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

public class ZxingUtils {
    /**
     * 根据扫描来的地址，判断跟谁绑定
     *
     * @param message the msg from second dimension code
     * @param context the activity context
     */
    public static void addForeman(String message, Context context) {
        // The API base comes from the api.url system property, with a built-in default. Dropping
        // its last three characters gives the host part: a base ending in /v4 loses those three
        // characters, and the scanned text must start with the result plus a slash.
        String baseUrl = System.getProperty("api.url", "http://shop-api.example/v4");
        String qRCodeUrl = baseUrl.substring(0, baseUrl.length() - 3);
        if (message.startsWith(qRCodeUrl + "/")) {//判断是不是中台二维码
            // The user's token is attached as the query string, so the request carries the
            // logged-in identity.
            message = message + "?token=" + MyPreferenceManager.getUserToken(context);
            HttpUtils.getJsonParam(message, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String s) {
                    HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                    if (result.isSuccess()) {
                        switch (result.getRet()) {
                            // Ret 71041 shows a titled dialog containing the server's message.
                            // Both buttons finish the calling activity, so context must be an
                            // Activity on this path.
                            case 71041:
                                DialogHasTitle dialogHasTitle = new DialogHasTitle((Activity) context,
                                        "新增客户", result.getMsg(), "取消", "确定",
                                        new AbstractBaseAlert.OnPressOKButtonListener() {
                                            @Override
                                            public void onOKButtonPressed() {
                                                ((Activity) context).finish();
                                            }
                                        }, new AbstractBaseAlert.OnPressCancelButtonListener() {
                                    @Override
                                    public void onCancelButtonPressed() {
                                        ((Activity) context).finish();
                                    }
                                });
                                dialogHasTitle.show();
                                break;

                            // Any other ret on a successful response only shows the server's
                            // message.
                            default:
                                ToastUtil.showLong(context, result.getMsg());
                                break;
                        }
                    } else {
                        // A failed envelope is passed to HttpLogin.againLogin instead of being
                        // shown as a toast.
                        HttpLogin.againLogin(context);
                    }
                }

                @Override
                public void onError(String meg) {
                    // A request failure shows the generic error toast and leaves the activity
                    // open.
                    super.onError(meg);
                    ToastUtil.showError(context);
                }
            });

        } else {
            ToastUtil.showShort(context, "请扫描星河集官方二维码");
        }
    }
}
