/*
 * Builds the folder path under the external storage root once, when the class loads.
 */
package com.zenvodor.app.http;

import android.os.Environment;

/**
 * 拍照、裁剪图片存放的目录
 */
public class SDPath {
    public static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zljKtp";
}
