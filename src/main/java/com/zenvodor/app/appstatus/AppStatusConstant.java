/*
 * Integer codes for the app's run state and for the action sent under KEY_HOME_ACTION when opening
 * the main page.
 */
package com.zenvodor.app.appstatus;

public class AppStatusConstant {

    public static final int STATUS_FORCE_KILLED = -1; // 系统资源不足，应用被干掉
    public static final int STATUS_KICK_OUT = 1; // 账号在其他地方登陆，当前被踢
    public static final int STATUS_NORMAL = 2;


    public static final String KEY_HOME_ACTION = "key_home_action";// 通过service或其他地方跳转到main页面，所做的动作
    public static final int ACTION_BACK_TO_HOME = 6; // 回到首页
    public static final int ACTION_RESTART_APP = 9;
    public static final int ACTION_KICK_OUT = 10; // 账号在其他地方登陆，当前被踢

}
