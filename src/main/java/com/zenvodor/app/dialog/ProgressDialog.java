/*
 * One shared static loading dialog that any screen can show, dismiss or check.
 */
package com.zenvodor.app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 全局唯一的加载中对话框
 */
public class ProgressDialog {
    private static Dialog dialog;

    public static void show(Context context) {
        // Each call replaces the reference, so a dialog shown earlier can no longer be reached by
        // dismiss.
        dialog = new LoadDialog.Builder(context).create();
        dialog.show();
    }

    public static void dismiss() {
        // Safe to call before any show; it does nothing while no dialog has been created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * @return 对话框是否正在显示
     */
    public static boolean isShow(Context context) {
        // True only while the most recently created dialog is on screen.
        return dialog != null && dialog.isShowing();
    }
}
