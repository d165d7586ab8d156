/*
 * Base activity that adds a helper to hide the soft keyboard from the window of a given view.
 */
package com.zenvodor.app.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 页面基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 隐藏软键盘
     */
    public void HideSoft(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes the window token from v, so v must be attached to a window for the hide call to
        // apply.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
