/*
 * Plain Button that takes its defaults from the theme's borderless button style, passed as the
 * default style attribute; attributes in the layout still override it.
 */
package com.zenvodor.app.views.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平按钮: 没有底色和边框的文字按钮 (原 gc materialdesign 的 ButtonFlat)
 */
public class ButtonFlat extends Button {

    public ButtonFlat(Context context) {
        this(context, null);
    }

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);
    }
}
