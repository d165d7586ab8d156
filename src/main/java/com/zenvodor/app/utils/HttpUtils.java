/*
 * Sends OkHttp requests to the server and hands each outcome back on the main thread. The public
 * methods build a GET or POST request, prefixing the path with HttpUrl.HttpUrl except in
 * getJsonParam, and pass it to send, optionally with a loading dialog. send shows the dialog and
 * queues the call on the shared client; the OkHttp callback, on a background thread, reads the
 * body and calls deliver. deliver posts to the main looper, closes the dialog, then calls onError
 * for a network error or non-2xx status and onSusscess with the raw body otherwise.
 */
package com.zenvodor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenvodor.app.constant.HttpUrl;
import com.zenvodor.app.dialog.LoadDialog;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新版接口的网络请求（OkHttp），地址为 HttpUrl.HttpUrl + 接口路径，结果在主线程回调
 */
public class HttpUtils {

    /**
     * One client for all requests, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 请求回调，均在主线程执行
     */
    public abstract static class HttpCallBack {
        /**
         * 请求成功，data 为返回的原始内容
         */
        public abstract void onSusscess(String data) throws JSONException;

        /**
         * 请求失败（网络错误或服务器错误）
         */
        public void onError(String meg) {
            // Subclasses may override this; the default only logs, and concatenation with an empty
            // string makes a null message print as "null".
            Log.e("HttpUtils", "" + meg);
        }
    }

    /**
     * POST 表单
     */
    public static void postMap(String path, FormBody.Builder builder, HttpCallBack callBack) {
        Request request = new Request.Builder().url(HttpUrl.HttpUrl + path).post(builder.build()).build();
        send(request, callBack, null);
    }

    /**
     * POST 表单，请求期间显示加载对话框
     */
    public static void postMapDialog(String path, FormBody.Builder builder, HttpCallBack callBack, Context context) {
        Request request = new Request.Builder().url(HttpUrl.HttpUrl + path).post(builder.build()).build();
        // A new dialog is made per call; it is shown on the calling thread before the request is
        // queued and dismissed in deliver.
        send(request, callBack, new LoadDialog.Builder(context).create());
    }

    /**
     * POST 文件（multipart），请求期间显示加载对话框
     */
    public static void postFileDialog(String path, MultipartBody.Builder builder, HttpCallBack callBack, Context context) {
        Request request = new Request.Builder().url(HttpUrl.HttpUrl + path).post(builder.build()).build();
        send(request, callBack, new LoadDialog.Builder(context).create());
    }

    /**
     * GET 接口路径
     */
    public static void getJson(String path, HttpCallBack callBack) {
        Request request = new Request.Builder().url(HttpUrl.HttpUrl + path).build();
        send(request, callBack, null);
    }

    /**
     * GET 完整地址（已带参数）
     */
    public static void getJsonParam(String url, HttpCallBack callBack) {
        // url is used as given, without the HttpUrl.HttpUrl prefix.
        Request request = new Request.Builder().url(url).build();
        send(request, callBack, null);
    }

    private static void send(Request request, final HttpCallBack callBack, final Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, dialog, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before checking the status; for a failed status it is
                    // dropped and only the code is reported, so a 500 reply gives onError("HTTP
                    // 500").
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callBack, dialog, body, null);
                    } else {
                        deliver(callBack, dialog, null, "HTTP " + response.code());
                    }
                } catch (IOException e) {
                    deliver(callBack, dialog, null, e.toString());
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }

    /**
     * 切回主线程：关闭对话框，成功交给 onSusscess，失败交给 onError
     */
    private static void deliver(final HttpCallBack callBack, final Dialog dialog, final String body, final String error) {
        // OkHttp calls back on its own thread, so the dialog and the callback are only touched
        // inside this post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An error skips onSusscess, so each delivery reaches only one of the two
                // callbacks.
                if (error != null) {
                    callBack.onError(error);
                    return;
                }
                try {
                    callBack.onSusscess(body);
                } catch (JSONException e) {
                    // A JSONException thrown by the callback's parsing is printed and not passed
                    // to onError.
                    e.printStackTrace();
                }
            }
        });
    }
}
