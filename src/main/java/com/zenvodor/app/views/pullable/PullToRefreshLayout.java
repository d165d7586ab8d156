/*
 * Vertical layout that places a header text above its content child and a footer text below it,
 * hides both with negative padding, and reveals them by scrolling itself: a negative scrollY shows
 * the header and a positive one shows the footer. Touches are intercepted only in INIT, and only
 * for a mostly vertical drag past the touch slop in a direction the content can no longer scroll.
 * Releasing beyond the header height enters REFRESHING or LOADING and calls the listener.
 * refreshFinish or loadmoreFinish then moves to DONE, and one second later back to INIT with the
 * indicator scrolled away.
 */
package com.zenvodor.app.views.pullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;

/**
 * 下拉刷新、上拉加载的布局 (照 jingchen 的 PullToRefreshLayout 写的精简版).
 * 布局里的第一个子控件是内容(ListView、ScrollView等), 它滚到顶时下拉、滚到底时上拉, 松手超过提示条高度就回调监听器;
 * 调用方加载完后调 refreshFinish / loadmoreFinish, 提示条显示结果一秒后收起.
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** refreshFinish / loadmoreFinish 的结果 */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Finger travel is halved: a 240px drag scrolls 120px.
     */
    private static final float FRICTION = 2.0f;
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    // 显示刷新/加载结果, 随后收起
    private static final int DONE = 3;

    private OnRefreshListener mListener;
    private final TextView mHeadView;
    private final TextView mFootView;
    private View mContent;
    /**
     * Height of both indicators and the release threshold; 60dp, for example 120px at density 2.
     */
    private final int mHeadSize;
    private final int mTouchSlop;
    private int mState = INIT;
    /**
     * Set once a pull is claimed and cleared on up or cancel; onTouchEvent acts only while it is
     * set.
     */
    private boolean mIsBeingDragged;
    /**
     * The direction is fixed when the drag starts, so a drag cannot switch from the header to the
     * footer.
     */
    private boolean mPullDown;
    private float mInitialX;
    private float mInitialY;
    private ValueAnimator mAnimator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadSize = (int) (60 * getResources().getDisplayMetrics().density);
        mHeadView = new TextView(context);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadView.setText(R.string.pull_to_refresh);
        mFootView = new TextView(context);
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setText(R.string.pull_to_load);
        // 负的内边距把两条提示藏到布局外面
        setPadding(0, -mHeadSize, 0, -mHeadSize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            // Height 0 with weight 1 makes the content fill the visible height between the two
            // hidden indicators.
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // The header goes at index 0 and the footer last, after the content has been taken as
        // child 0; without a content child, no pull is ever allowed.
        addView(mHeadView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeadSize));
        addView(mFootView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeadSize));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        finish(mHeadView, refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
    }

    /**
     * 加载结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        finish(mFootView, refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
    }

    private void finish(TextView view, int resultText) {
        // Calls outside REFRESHING or LOADING, including repeats while DONE, are ignored.
        if (mState != REFRESHING && mState != LOADING) {
            return;
        }
        mState = DONE;
        view.setText(resultText);
        // During the one-second DONE delay the result text stays shown and no new pull can start,
        // since interception needs INIT.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = INIT;
                mHeadView.setText(R.string.pull_to_refresh);
                mFootView.setText(R.string.pull_to_load);
                smoothScrollTo(0);
            }
        }, 1000);
    }

    private boolean canPullDown() {
        return mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, loading or showing a result, children get every touch.
        if (mState != INIT) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                float dx = event.getX() - mInitialX;
                // Example: slop 16, dy +30 and dx 10 with the content at its top starts a
                // pull-down; dy -30 would need the content at its bottom.
                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                        && (dy > 0 ? canPullDown() : canPullUp())) {
                    mIsBeingDragged = true;
                    mPullDown = dy > 0;
                    // Restarting the measurement here makes the scroll begin at 0 instead of
                    // jumping by the slop distance.
                    mInitialY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a claimed drag, returning false lets the event go elsewhere.
        if (!mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = Math.round((mInitialY - event.getY()) / FRICTION);
                // Clamping keeps a pull-down from passing 0 into the footer side, and a pull-up
                // from reaching the header.
                offset = mPullDown ? Math.min(offset, 0) : Math.max(offset, 0);
                scrollTo(0, offset);
                boolean release = Math.abs(offset) >= mHeadSize;
                if (mPullDown) {
                    mHeadView.setText(release ? R.string.release_to_refresh : R.string.pull_to_refresh);
                } else {
                    mFootView.setText(release ? R.string.release_to_load : R.string.pull_to_load);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Short pulls spring back; longer ones park with the indicator fully shown while
                // the listener works.
                if (Math.abs(getScrollY()) < mHeadSize) {
                    smoothScrollTo(0);
                } else if (mPullDown) {
                    mState = REFRESHING;
                    mHeadView.setText(R.string.refreshing);
                    smoothScrollTo(-mHeadSize);
                    if (mListener != null) {
                        // Called after the animation starts, so the listener may finish at once;
                        // finish still waits one second before hiding the indicator.
                        mListener.onRefresh(this);
                    }
                } else {
                    mState = LOADING;
                    mFootView.setText(R.string.loading);
                    smoothScrollTo(mHeadSize);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                return true;
        }
        return true;
    }

    private void smoothScrollTo(int y) {
        // Cancelling first keeps two animators from fighting over scrollY.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Runs for 200 ms from the current offset, so it also works mid-drag or mid-animation.
        mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
