package com.zenvodor.app.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvodor.app.DES.DES;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.ToastUtil;

import java.util.Calendar;

/**
 * Description：登录相关的网络访问类
 */
public class HttpLogin {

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
            res = res.substring(10, res.length());
            res = timesTamp + res;
            //重新加密
            text = DES.encode("12345678", res);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

            MyPreferenceManager.setUserToken(context, "");

            Intent intent = new Intent(context, LoginOrRegistActivity.class);
            context.startActivity(intent);

            LoginOrRegistActivity loginOrRegistActivity = new LoginOrRegistActivity();

            for (Activity act : MyApplication.activities) {
                if (act != null && act != loginOrRegistActivity) {
                    act.finish();
                }
            }

        }
    }

}
