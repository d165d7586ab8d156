/*
 * Handles re-login when a token has expired. getCipher_text swaps the first ten characters of the
 * stored DES cipher's plaintext for the current time in seconds and then re-encrypts it. login
 * sends the saved phone number and that refreshed cipher, and it blocks until a worker thread has
 * finished the request. againLogin clears the token, opens the login screen and finishes the
 * registered activities. The static is_login flag makes againLogin act only on its first call.
 */
package com.zenvodor.app.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvodor.app.DES.DES;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.util.UpdataProfiles;
import com.zenvodor.app.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Calendar;

/**
 * Description：登录相关的网络访问类
 */
public class HttpLogin {

    /**
     * Set to true by againLogin and never reset in this class, so after the first prompt every
     * later call does nothing.
     */
    public static boolean is_login = false;//是否提示重新登录


    /**
     * 用当前时间戳替换密文前10位并重新加密
     * @param text
     * @return
     */
    public static String getCipher_text(String text) {
        try {
            //获取当前时间并保留整数
            long timesTamp = Calendar.getInstance().getTimeInMillis()/1000;
            //解密并截取
            byte[] bytes = DES.decodeValue("12345678", text);
            String res = new String(bytes);
            // A ten-digit seconds count replaces exactly the ten dropped characters, so the
            // plaintext keeps its length.
            res = res.substring(10, res.length());
            res = timesTamp + res;
            //重新加密
            text = DES.encode("12345678", res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If decoding, substring or encoding failed, the original cipher is returned unchanged.
        return text;
    }

    /**
     * 提示并跳转重新登录
     * @param context
     */
    public static void againLogin(Context context) {
        if(!is_login) {
            is_login=true;
            ToastUtil.show(context, context.getResources().getString(R.string.dialog_to_login));

            // The token is overwritten with an empty string rather than removed.
            MyPreferenceManager.setUserToken(context, "");

            Intent intent = new Intent(context, LoginOrRegistActivity.class);
            context.startActivity(intent);

            LoginOrRegistActivity loginOrRegistActivity = new LoginOrRegistActivity();

            // Finishes every non-null activity held in MyApplication.activities after starting the
            // login screen.
            for (Activity act : MyApplication.activities) {
                if (act != null && act != loginOrRegistActivity) {
                    act.finish();
                }
            }

        }
    }

    /**
     * 旧接口 token 过期（-203）时静默重新登录：用保存的手机号和密钥重新登录并保存新的 token。
     * 请求在子线程进行，等它结束后返回
     * @param context
     * @return 是否登录成功
     */
    public static boolean login(final Context context) {
        final RequestParams params = new MyParams().MyParams(context,
                ApiUtils.getApiUtils("http://203.0.113.10:99/Service/Users/userLogin"));
        params.addBodyParameter("mobile_phone", MyPreferenceManager.getPhoneNumber(context));
        params.addBodyParameter("froms", "Android");
        params.addBodyParameter("cipher_text", getCipher_text(MyPreferenceManager.getPrivateKey(context)));
        // A one-element array lets the anonymous Runnable store a result that the outer method
        // reads after join.
        final boolean[] success = {false};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResult result = new HttpResult(x.http().postSync(params, String.class));
                    if (result.isSuccess()) {
                        JSONObject object = result.getObject();
                        // Only codes 15, 23 and 106 count as success and save the returned data
                        // object. Any other code, a failed HttpResult or a thrown error leaves
                        // success false.
                        switch (object.optInt("code")) {
                            case 15:
                            case 23:
                            case 106:   //登录成功
                                UpdataProfiles.save(context, object.optJSONObject("data"));
                                success[0] = true;
                                break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            // join blocks the calling thread until the synchronous post finishes, so the return
            // value is final once this returns.
            thread.join();
        } catch (InterruptedException e) {
            // If the caller is interrupted, the method returns whatever success holds at that
            // moment.
            e.printStackTrace();
        }
        return success[0];
    }

}
