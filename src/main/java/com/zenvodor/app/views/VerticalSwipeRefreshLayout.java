/*
 * Stops the swipe refresh layout from intercepting a gesture once the finger has moved sideways
 * past the touch slop from the down point. Horizontally scrolling children then keep the drag.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只响应竖直方向下拉的SwipeRefreshLayout: 横向拖动交给里面的轮播图等横向滚动的控件
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;
    // 这次手势已判定为横向拖动
    private boolean mHorizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                // Reset for each gesture; the sideways decision lasts until the next down event.
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mPrevX is the down position, not the previous move: with a slop of 16, a down at
                // 100 and a move to 118 counts as sideways. Until then, super decides as usual.
                if (mHorizontalDrag || Math.abs(event.getX() - mPrevX) > mTouchSlop) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
