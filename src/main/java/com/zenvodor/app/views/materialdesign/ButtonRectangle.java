/*
 * Button that gets the app's base colour as background and white text unless its layout tag sets a
 * background.
 */
package com.zenvodor.app.views.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenvodor.app.R;

/**
 * 矩形按钮 (原 gc materialdesign 的 ButtonRectangle): 主题色底、白字, 布局里写了背景时用布局的
 */
public class ButtonRectangle extends Button {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ButtonRectangle(Context context) {
        this(context, null);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a background written directly on the tag counts; buttons created in code have null
        // attrs and always get the defaults.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundResource(R.color.base_color);
            setTextColor(getResources().getColor(R.color.white));
        }
    }
}
