/*
 * Builds a fixed subfolder path inside the app's cache directory; nothing is created on disk.
 */
package com.zenvodor.app.constant;

import android.content.Context;

public class SDPath {
    public static String getfilePath(Context context){
        String  filePath=context.getCacheDir().getAbsolutePath()+"/"+"zljKtp";
        return filePath;
    }
}
