/*
 * A Dialog subclass whose Builder produces a loading dialog using DialogTheme and the
 * dialog_loading layout. Outside touches do not dismiss it.
 */
package com.zenvodor.app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zenvodor.app.R;

/**
 * 加载中对话框
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog; the back key can still cancel it, because cancelable is
         * left at the Dialog default.
         */
        public LoadDialog create() {
            LoadDialog dialog = new LoadDialog(context, R.style.DialogTheme);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
