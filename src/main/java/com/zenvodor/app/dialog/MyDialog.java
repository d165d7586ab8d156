/*
 * Centered dialog that shows a given layout at a set pixel size, or at its content size when a
 * dimension is zero or negative.
 */
package com.zenvodor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的居中对话框，宽高为 0 时自适应内容
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // A value of 0 or below, MATCH_PARENT (-1) included, becomes WRAP_CONTENT, while 600 gives
        // 600 pixels; the same rule applies to height.
        params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
