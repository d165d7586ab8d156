// Stand-in for daimajia's AndroidSwipeLayout com.daimajia.swipe.SwipeLayout (not served): a FrameLayout whose
// top child (the surface) is dragged to the left to pull out the bottom view (the first child, or the view given
// to addDrag(DragEdge.Right, ..)) from the right edge (ShowMode.PullOut), settling open or closed on release and
// telling the SwipeListeners.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private View bottomView;
    /** surface 当前的左边距（0 关闭，-bottom 宽度 打开） */
    private int offset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView() && bottomView != null;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return bottomView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-bottomView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                int old = offset;
                offset = left;
                bottomView.offsetLeftAndRight(dx);
                int range = bottomView.getWidth();
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    if (old == 0 && left < 0) {
                        l.onStartOpen(SwipeLayout.this);
                    } else if (old == -range && left > -range) {
                        l.onStartClose(SwipeLayout.this);
                    }
                    l.onUpdate(SwipeLayout.this, left, top);
                    if (left == -range && old != -range) {
                        l.onOpen(SwipeLayout.this);
                    } else if (left == 0 && old != 0) {
                        l.onClose(SwipeLayout.this);
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                int range = bottomView.getWidth();
                boolean open = xvel < 0 || (xvel == 0 && offset < -range / 2);
                dragHelper.settleCapturedViewAt(open ? -range : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            bottomView = getChildAt(0);
        }
    }

    /**
     * The mode argument is ignored and the layout always pulls the bottom view out with the
     * surface; the library also offers LayDown, where the bottom view stays in place under the
     * sliding surface.
     */
    public void setShowMode(ShowMode mode) {
        // 只有 PullOut：底部视图随 surface 一起从右边拉出
    }

    /**
     * The edge argument is ignored, and any earlier bottom view is replaced, so only a right-edge
     * drag exists; the library keeps one drag view for each of the left, right, top and bottom
     * edges.
     */
    public void addDrag(DragEdge edge, View child) {
        bottomView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * 关闭（smooth 为 true 时滑动关闭）
     */
    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (bottomView == null || surface == null || offset == 0) {
            return;
        }
        if (smooth && dragHelper.smoothSlideViewTo(surface, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(-offset);
            bottomView.offsetLeftAndRight(-offset);
            offset = 0;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onClose(this);
            }
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && surface != bottomView) {
            surface.offsetLeftAndRight(offset);
            if (bottomView != null) {
                int l = surface.getRight();
                bottomView.layout(l, bottomView.getTop(), l + bottomView.getMeasuredWidth(), bottomView.getBottom());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
