/*
 * Sends the text fields and the files as one multipart form POST and returns the response body as
 * a string, blocking the calling thread until the server answers.
 */
package com.zenvodor.app.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步上传图片（multipart/form-data），须在子线程调用
 */
public class FileImageUpload {

    /**
     * One client is shared by every upload, so calls reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * @param url    接口地址
     * @param params 文本参数
     * @param files  文件参数，key 为字段名
     * @return 服务器返回的内容
     */
    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Both maps must be non-null. An empty map simply adds no parts.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            // Each file part is sent with the image/png type whatever its real content, and the
            // file's own name as its filename.
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("image/png"), file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // execute runs the request on the calling thread and throws IOException on network
        // failure. An HTTP error status does not throw here, so its body is returned as well.
        Response response = client.newCall(request).execute();
        //string() 按 BOM 识别编码并去掉 BOM
        return response.body().string();
    }
}
