// Stand-in for Tiny's com.zxy.tiny.callback.FileWithBitmapCallback (image compression, not served):
// the result of compressing to a file, delivered on the main thread.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {

    /** isSuccess 为 false 时 bitmap 与 outfile 为 null */
    void callback(boolean isSuccess, Bitmap bitmap, String outfile);
}
