/*
 * RelativeLayout that is always clickable and, if the layout sets no background, uses the theme's
 * selectable item background for pressed feedback.
 */
package com.zenvodor.app.views.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 点击时有水波纹(按压)效果的布局 (原 gc materialdesign 的 LayoutRipple)
 */
public class LayoutRipple extends RelativeLayout {

    public LayoutRipple(Context context) {
        this(context, null);
    }

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable is needed so the view enters the pressed state that drives the background's
        // feedback.
        setClickable(true);
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            setBackgroundResource(value.resourceId);
        }
    }
}
