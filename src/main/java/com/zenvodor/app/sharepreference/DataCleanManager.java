/*
 * Deletes the app's stored data and measures its cache size. cleanApplicationData empties the
 * internal cache, the external cache when storage is mounted, the databases, shared_prefs and
 * files directories, then every extra path passed in, each through the recursive
 * deleteFilesByDirectory. getCacheSize adds the sizes of the internal and external caches via
 * getFolderSize and turns the byte total into text with a unit through getFormatSize.
 */
package com.zenvodor.app.sharepreference;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器：缓存、数据库、SharedPreferences、files 以及自定义目录
 */
public class DataCleanManager {

    /**
     * 清除本应用所有的数据（内部缓存、外部缓存、数据库、SharedPreferences、files）以及传入的目录
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        deleteFilesByDirectory(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
        // The databases directory is found as the parent of a database path for an arbitrary name,
        // so the name itself does not matter.
        deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
        // SharedPreferences files live in shared_prefs next to the files directory, under the
        // app's data directory.
        deleteFilesByDirectory(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
        deleteFilesByDirectory(context.getFilesDir());
        // With no extra paths the varargs array is empty and the loop does nothing.
        for (String filePath : filepath) {
            deleteFilesByDirectory(new File(filePath));
        }
    }

    /**
     * 删除目录下的文件和子目录，保留目录本身
     */
    private static void deleteFilesByDirectory(File directory) {
        // Null, missing or non-directory arguments are ignored, so a null external cache directory
        // causes no deletion.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    // Children are emptied first because File.delete only removes an empty
                    // directory; the directory passed in is itself kept.
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }

    /**
     * 获取缓存大小（内部缓存 + 外部缓存）
     */
    public static String getCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only when storage is mounted, matching what
        // cleanApplicationData deletes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 获取文件夹大小
     */
    private static long getFolderSize(File file) {
        long size = 0;
        for (File item : file.listFiles()) {
            if (item.isDirectory()) {
                size = size + getFolderSize(item);
            } else {
                size = size + item.length();
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024 and the first unit below 1 is skipped to the next check; for
        // example 1536 bytes gives 1.5 kilobytes and returns "1.50KB", while 500 bytes returns
        // "500.0Byte" because size is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the short decimal form, so BigDecimal rounds 1.5 rather than a
            // long binary expansion of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * 字节数转为 MB 数字（不带单位），如 "20.4"
     */
    public static String getFormatSize2(int size) {
        // For example 1572864 bytes is 1.5 MB and returns "1.5"; the value is rounded half up to
        // one decimal.
        BigDecimal megaByte = new BigDecimal(Double.toString(size / 1024.0 / 1024.0));
        return megaByte.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
