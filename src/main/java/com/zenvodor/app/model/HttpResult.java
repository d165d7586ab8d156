/*
 * Wraps a response from the older API, which can be filled in two ways.
 */
package com.zenvodor.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧接口返回的数据：{"status":200,"data":{"code":N,"message":"..","data":..}}
 * 用 new HttpResult(json) 解析时读 getObject()，用 Gson 解析时读 getData()
 */
public class HttpResult<T> {

    private int status;
    private T data;
    /** 外层的 data 对象（code、message、data） */
    private transient JSONObject object;

    public HttpResult() {
    }

    /**
     * Reads the outer status and keeps the inner data object. If the JSON cannot be parsed, the
     * exception is printed, status stays 0, isSuccess returns false and getObject returns null.
     */
    public HttpResult(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            status = obj.optInt("status");
            // This is null when data is missing or is not an object.
            object = obj.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求是否成功（status == 200），业务结果看 data 里的 code
     */
    public boolean isSuccess() {
        return status == 200;
    }

    public JSONObject getObject() {
        return object;
    }

    public T getData() {
        return data;
    }
}
