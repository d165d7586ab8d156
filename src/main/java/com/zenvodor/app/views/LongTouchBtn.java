/*
 * A LinearLayout that fires onLongTouch once per tap and repeatedly while held. ACTION_DOWN
 * schedules mRepeat after mTime. If the finger lifts first, the normal click path reaches
 * performClick, which fires onLongTouch once. If mRepeat has run, it keeps reposting itself every
 * mTime until the finger lifts, and the lift is then turned into a cancel so no extra click
 * follows.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 加减按钮: 点一下回调一次 onLongTouch(并算作普通的点击), 按住不放时每隔 time 毫秒回调一次 onLongTouch
 */
public class LongTouchBtn extends LinearLayout {

    public interface LongTouchListener {
        void onLongTouch();
    }

    private LongTouchListener mListener;
    private int mTime;
    // 这次按住已经连续触发过
    private boolean mRepeated;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            // Marks this press as repeating so ACTION_UP knows to suppress the click.
            mRepeated = true;
            mListener.onLongTouch();
            postDelayed(this, mTime);
        }
    };

    public LongTouchBtn(Context context) {
        super(context);
    }

    public LongTouchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param time 按住时两次回调的间隔(毫秒), 也是按下到第一次回调的时间
     */
    public void setOnLongTouchListener(LongTouchListener listener, int time) {
        mListener = listener;
        mTime = time;
        // 松手时才会走到 performClick
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mRepeated = false;
                if (mListener != null) {
                    // Only scheduled when a listener exists, because mRepeat calls mListener
                    // directly.
                    postDelayed(mRepeat, mTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mRepeat);
                if (mRepeated) {
                    // 按住时已经连续加减过, 松手不再算一次点击
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // A copy marked ACTION_CANCEL lets the base class clear its pressed state
                    // without calling performClick.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // 没设点击事件时也要收到后面的事件, 才能在松手时停下
        return super.onTouchEvent(event) || mListener != null;
    }

    /**
     * 点一下(没有按住连续触发)也回调一次 onLongTouch, 加减按钮点一下就加减一次
     */
    @Override
    public boolean performClick() {
        if (mListener != null) {
            mListener.onLongTouch();
        }
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeat if the button is removed while still held.
        removeCallbacks(mRepeat);
        super.onDetachedFromWindow();
    }
}
