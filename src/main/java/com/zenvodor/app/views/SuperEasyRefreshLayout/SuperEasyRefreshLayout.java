/*
 * Adds load-more to the platform swipe refresh layout by watching every touch before normal
 * dispatch. An upward drag beyond the touch slop fires onLoad once, but only while the content can
 * no longer scroll down and no refresh or load is running. mLoadingMore then blocks further calls
 * until finishLoadMore clears it.
 */
package com.zenvodor.app.views.SuperEasyRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉刷新、上拉加载的布局: 下拉刷新用SwipeRefreshLayout自己的, 内容已到底时再往上拉就回调 onLoad,
 * 加载完调 finishLoadMore() 之后才会再次回调.
 */
public class SuperEasyRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoad();
    }

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadingMore;
    private float mDownY;
    private final int mTouchSlop;

    public SuperEasyRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperEasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * 上拉加载结束
     */
    public void finishLoadMore() {
        mLoadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // mDownY minus the current Y is positive for an upward finger move: down at 500
                // and now at 480 with a slop of 16 gives 20 > 16.
                if (mDownY - event.getY() > mTouchSlop && !mLoadingMore && !isRefreshing()
                        && mLoadMoreListener != null && isContentAtBottom()) {
                    mLoadingMore = true;
                    mLoadMoreListener.onLoad();
                }
                break;
        }
        // Events are only observed here, so normal handling and pull-down refresh continue.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 内容是否已滚到底 (SwipeRefreshLayout 自己的转圈控件是第一个子控件, 布局里的内容在它后面)
     */
    private boolean isContentAtBottom() {
        // Without a content child, loading never triggers.
        if (getChildCount() < 2) {
            return false;
        }
        View content = getChildAt(1);
        return !content.canScrollVertically(1);
    }
}
