/*
 * Creates the directory at SDPath.filePath, with any missing parents, when it does not exist yet.
 */
package com.zenvodor.app.util;

import com.zenvodor.app.http.SDPath;

import java.io.File;

/**
 * 创建存放图片的目录
 */
public class CreateSDFolder {
    public static void Create() {
        File file = new File(SDPath.filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
