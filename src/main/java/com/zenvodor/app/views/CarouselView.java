/*
 * Builds the carousel in code: a ViewPager filling the frame and a row of dots pinned
 * bottom-center. One autoScroll runnable, posted on this view's own message queue, advances the
 * pager and reposts itself every INTERVAL. It is posted through startAutoScroll and removed on
 * touch down and on detach. The page-change listener keeps the dots in step with the shown page,
 * whether it was changed by code or by a swipe, and single taps become OnPageClickListener calls
 * with the current page index.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 自动轮播的图片: 一个ViewPager加底部的小圆点, 每隔 INTERVAL 毫秒翻到下一页, 最后一页之后回到第一页;
 * 手指按住时暂停. 页面由 CarouseAdapter 提供.
 */
public class CarouselView extends FrameLayout {

    public interface OnPageClickListener {
        void onClick(View view, int position);
    }

    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private OnPageClickListener onPageClickListener;
    private final GestureDetector gestureDetector;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page back to the first: with 4 pages, page 3 goes to
                // 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposts even with zero or one page, so the loop keeps ticking until removeCallbacks
            // stops it.
            postDelayed(this, INTERVAL);
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        int padding = dp(8);
        dotsLayout.setPadding(padding, padding, padding, padding);
        addView(dotsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Skipped while the adapter is missing or empty, so the listener is never given
                // the index of a page that does not exist.
                if (onPageClickListener != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                    onPageClickListener.onClick(CarouselView.this, viewPager.getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        dotsLayout.removeAllViews();
        int count = adapter.getCount();
        // Dots are made only for two or more pages; with one page the row stays empty and
        // selectDot has nothing to color.
        for (int i = 0; count > 1 && i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dotsLayout.addView(dot, params);
        }
        selectDot(0);
        startAutoScroll();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the rest are half-transparent white; each call
            // makes a new drawable for every dot.
            drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dotsLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    private void startAutoScroll() {
        // Removing first leaves at most one pending copy of the runnable, so repeated calls do not
        // make the carousel turn faster.
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed every event before the children see it, so taps are detected even though the
        // ViewPager handles the swipes.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按住时不自动翻页
                removeCallbacks(autoScroll);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After the finger lifts, the countdown starts over from a full INTERVAL.
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop while detached; onAttachedToWindow starts it again.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
