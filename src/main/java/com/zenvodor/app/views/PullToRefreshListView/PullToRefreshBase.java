/*
 * A vertical LinearLayout holds the header bar, the subclass's refreshable view and the footer
 * bar; negative top and bottom padding keep both bars outside the visible area. A pull scrolls
 * this container, not the child: negative scrollY reveals the header, positive the footer.
 * onInterceptTouchEvent passes touches through until checkStartDrag starts a pull, then
 * onTouchEvent feeds pullEvent, and lifting either calls setRefreshing or scrolls back. mState,
 * mPullFromStart and mInitialY carry one gesture across these steps, and onRefreshComplete ends a
 * refresh.
 */
package com.zenvodor.app.views.PullToRefreshListView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载的容器 (照 handmark 的 Android-PullToRefresh 写的精简版).
 * 顶部和底部的提示条藏在可刷新控件的上下两边, 在控件已到顶时下拉(或已到底时上拉)整个容器跟着手指滚动把提示条露出来,
 * 拉过提示条的高度再松手就进入刷新状态并回调监听器, 调用方加载完后调 onRefreshComplete() 收回.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Checked by checkStartDrag against the direction of each new pull; DISABLED makes both touch
     * handlers return false.
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 都可以 */
        BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /** 在顶部下拉后松手 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 在底部上拉后松手 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 设置提示条文字, 由 getLoadingLayoutProxy 取得
     */
    public static class LoadingLayoutProxy {
        /**
         * Holds the layouts chosen when the proxy was built; each setter writes to all of them.
         */
        private final List<LoadingLayout> mLayouts = new ArrayList<>();

        void addLayout(LoadingLayout layout) {
            mLayouts.add(layout);
        }

        /**
         * Only stores the text; it appears the next time a bar enters that state.
         */
        public void setPullLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setPullLabel(label);
            }
        }

        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setRefreshingLabel(label);
            }
        }

        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout layout : mLayouts) {
                layout.setReleaseLabel(label);
            }
        }
    }

    // 拉动距离和手指移动距离之比
    private static final float FRICTION = 2.0f;
    /**
     * A drag moves RESET to PULL_TO_REFRESH and back and forth with RELEASE_TO_REFRESH; release
     * past mLoadingSize gives REFRESHING, release short of it or onRefreshComplete gives RESET.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /** 提示条的高度, 拉过这个距离松手才刷新 */
    protected final int mLoadingSize;
    /**
     * The default allows only the pull-down refresh.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private int mState = STATE_RESET;
    // 这次拉动是不是从顶部下拉
    private boolean mPullFromStart;
    private boolean mIsBeingDragged;
    /**
     * mInitialX is only used to compare horizontal against vertical movement; mInitialY is moved
     * to the point where a pull starts.
     */
    private float mInitialX;
    private float mInitialY;
    /**
     * Movement at or under this distance is not treated as a drag.
     */
    private final int mTouchSlop;
    /**
     * Kept so that a new scroll or a new drag can cancel the one still running.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, truncated: 120 at density 2.
        mLoadingSize = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Called from this constructor, so a subclass's own field initializers have not run yet
        // when createRefreshableView executes.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Height 0 with weight 1 gives the child all the space left after the two bars.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // 负的内边距把两条提示藏到容器外面
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
    }

    /** 创建容器里的可刷新控件 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新控件是否已滚到顶 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新控件是否已滚到底 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Builds a new proxy on every call, holding the header, the footer, both or neither.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.addLayout(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.addLayout(mFooterLayout);
        }
        return proxy;
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * 刷新/加载结束, 收起提示条
     */
    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running, so a second call has no effect.
        if (mState == STATE_REFRESHING) {
            mState = STATE_RESET;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            // Scrolls back for whichever direction started the refresh; subclasses can override
            // onReset.
            onReset(mPullFromStart);
        }
    }

    /**
     * 进入刷新状态时调用: 容器停在露出提示条的位置
     */
    protected void onRefreshing(boolean fromStart) {
        // Parks the container with the whole bar visible: -mLoadingSize shows the header,
        // +mLoadingSize the footer.
        smoothScrollTo(fromStart ? -mLoadingSize : mLoadingSize);
    }

    /**
     * 刷新结束时调用: 容器滚回原位
     */
    protected void onReset(boolean fromStart) {
        smoothScrollTo(0);
    }

    protected final void smoothScrollTo(int y) {
        // Cancels any running scroll so two animators never fight over scrollY.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Runs 200 ms from the current scrollY, so a release from any depth animates back
        // smoothly.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, the child keeps all touches, so a second pull cannot start.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 点在容器本身(比如列表为空被隐藏)时, 到顶或到底才接着处理这次手势
                onDown(event);
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    pullEvent(event.getY());
                } else {
                    checkStartDrag(event);
                }
                // Move events are claimed even before a drag starts, so checkStartDrag keeps
                // seeing them.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Pulled past mLoadingSize starts the refresh; otherwise the pull is dropped
                    // and the view scrolls back.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        setRefreshing();
                    } else {
                        mState = STATE_RESET;
                        smoothScrollTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    private void onDown(MotionEvent event) {
        mInitialX = event.getX();
        mInitialY = event.getY();
        mIsBeingDragged = false;
    }

    /**
     * 竖直移动超过 touchSlop 时, 到顶往下拉或到底往上拉就开始拉动
     */
    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        float dx = event.getX() - mInitialX;
        // Needs a vertical move larger than the touch slop and larger than the horizontal move, so
        // sideways swipes stay with the child.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // Positive dy means the finger moved down. A direction the mode does not allow, or a child
        // not at that edge, starts no drag.
        if (dy > 0 && mMode.canPullFromStart() && isReadyForPullStart()) {
            mPullFromStart = true;
        } else if (dy < 0 && mMode.canPullFromEnd() && isReadyForPullEnd()) {
            mPullFromStart = false;
        } else {
            return;
        }
        mIsBeingDragged = true;
        // Moves the origin here so the pull distance leaves out the slop.
        mInitialY = event.getY();
        // Stops a scroll-back still running so the drag continues from the current position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
    }

    private void pullEvent(float y) {
        int value;
        if (mPullFromStart) {
            // Clamping keeps a pull-down at scrollY 0 or below and a pull-up at 0 or above, so
            // moving back past the start just leaves the bar hidden. FRICTION halves the finger
            // distance: with mLoadingSize 120, the finger must travel 240 px to reach release.
            value = Math.round(Math.min(mInitialY - y, 0) / FRICTION);
        } else {
            value = Math.round(Math.max(mInitialY - y, 0) / FRICTION);
        }
        scrollTo(0, value);
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        // The label is changed only on a state change, not on every move.
        if (Math.abs(value) >= mLoadingSize) {
            if (mState != STATE_RELEASE_TO_REFRESH) {
                mState = STATE_RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (mState != STATE_PULL_TO_REFRESH) {
            mState = STATE_PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void setRefreshing() {
        // The state is set before the scroll and the listener call, so isRefreshing() is already
        // true inside the callback.
        mState = STATE_REFRESHING;
        (mPullFromStart ? mHeaderLayout : mFooterLayout).refreshing();
        onRefreshing(mPullFromStart);
        // With no listener the view stays in the refreshing state until onRefreshComplete is
        // called.
        if (mOnRefreshListener != null) {
            if (mPullFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
