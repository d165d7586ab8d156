/*
 * Launches the system camera, gallery picker and crop screen for an activity and saves a bitmap to
 * a file. Each launcher uses startActivityForResult, so the image comes back in the caller's
 * onActivityResult under the given request code. A typical flow is camera or gallery first, then
 * startPhotoZoom on the returned URI, then saveBitmap on the cropped bitmap. File paths become
 * URIs through getUri.
 */
package com.zenvodor.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册选图、裁剪和保存图片
 */
public class GetImageUtils {

    /**
     * 裁剪图片，裁剪结果以 Bitmap 放在返回 Intent 的 "data" 里
     *
     * @param size 裁剪后的宽高
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int size, int requestCode) {
        // A file URI is rewritten through getUri so that on Android 7.0 and later the crop app
        // receives a content URI it can be granted read access to.
        if ("file".equals(uri.getScheme())) {
            uri = getUri(activity, new File(uri.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect 1:1 with equal outputX and outputY gives a square crop of size by size pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照，照片写入 file
     */
    public static void goCamera(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo into file itself, so it is given write permission on the
        // URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选图
     */
    public static void getImageFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 把图片保存到 file
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件的 Uri，7.0 以上用 FileProvider（authority 为包名）
     */
    private static Uri getUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name, so the FileProvider declared in the manifest must
            // use that same authority or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(activity, activity.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }
}
