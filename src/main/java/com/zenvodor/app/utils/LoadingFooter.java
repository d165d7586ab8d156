/*
 * Footer view for paged RecyclerView lists that shows one of four states. init inflates the footer
 * layout into this LinearLayout, finds the progress bar and text and applies Normal; setState then
 * switches visibility and text for the state and stores it in mState, which getState returns.
 */
package com.zenvodor.app.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvodor.app.R;

/**
 * RecyclerView分页加载的底部FooterView：正常、加载中、已到底、网络异常
 */
public class LoadingFooter extends LinearLayout {

    protected State mState = State.Normal;
    private ProgressBar progressBar;
    private TextView tvState;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // RecyclerView.LayoutParams let the view be added directly as a full-width item of the
        // list.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.layout_loading_footer, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading_footer);
        tvState = (TextView) findViewById(R.id.text_loading_footer);
        // Hides both children, so a new footer starts blank.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    /**
     * 设置状态
     */
    public void setState(State state) {
        mState = state;
        // Every state change clears the click listener, so a retry listener for NetWorkError must
        // be set after calling setState.
        setOnClickListener(null);
        switch (state) {
            case Normal:
                // Normal hides both children; the footer keeps its place but shows nothing.
                progressBar.setVisibility(GONE);
                tvState.setVisibility(GONE);
                break;
            case Loading:
                progressBar.setVisibility(VISIBLE);
                tvState.setVisibility(VISIBLE);
                // Loading uses a string resource, while the other texts are fixed literals.
                tvState.setText(R.string.loading);
                break;
            case TheEnd:
                progressBar.setVisibility(GONE);
                tvState.setVisibility(VISIBLE);
                tvState.setText("已经到底了");
                break;
            case NetWorkError:
                progressBar.setVisibility(GONE);
                tvState.setVisibility(VISIBLE);
                tvState.setText("网络不给力，点击重试");
                break;
        }
    }

    public enum State {
        Normal/**正常*/, TheEnd/**加载到最底了*/, Loading/**加载中..*/, NetWorkError/**网络异常*/
    }
}
