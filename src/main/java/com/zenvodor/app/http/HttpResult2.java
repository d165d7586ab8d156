package com.zenvodor.app.http;

/**
 * 新版接口返回的外层结构 {"code":200,"ret":业务码,"msg":"..","data":..}
 * code 为 200 表示 token 有效；data 由调用者自己从 JSON 里读取
 */
public class HttpResult2 {
    private int code;
    private int ret;
    private String msg;

    /**
     * @return 请求是否被接受（否则登录过期，需要重新登录）
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
