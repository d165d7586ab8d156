/*
 * Animates text changes: the old text slides up by the view's height while fading out over 300 ms,
 * then the new text is set and slides back in from below.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 向上滚动换字的TextView (首页的头条): 换字时旧文字向上滑出, 新文字从下面滑进来
 */
public class UpMarqueeTextView extends TextView {

    private static final long DURATION = 300;

    public UpMarqueeTextView(Context context) {
        super(context);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // 还没显示出来(包括构造时)或文字没变时直接设置
        if (getHeight() == 0 || TextUtils.equals(text, getText())) {
            super.setText(text, type);
            return;
        }
        // A cancelled animation skips its end action, so when the text changes mid-animation only
        // the newest text is set, and the next slide starts from the current offset.
        animate().cancel();
        animate().translationY(-getHeight()).alpha(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Calls the superclass directly, so the swap does not re-enter this animated
                // override.
                UpMarqueeTextView.super.setText(text, type);
                setTranslationY(getHeight());
                animate().translationY(0).alpha(1).setDuration(DURATION).withEndAction(null);
            }
        });
    }
}
