/*
 * A plain ScrollView subclass that adds nothing beyond the two standard constructors.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页的ScrollView (旧版首页用 smoothScrollTo(0, 0) 回到顶部)
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
