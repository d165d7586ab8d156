/*
 * A hint bar made in code from a small spinner and a text label. pullToRefresh, releaseToRefresh
 * and refreshing each set the spinner's visibility and show one of three stored labels. The label
 * setters only store new text, which shows the next time one of those three is called, and reset()
 * is the same as pullToRefresh.
 */
package com.zenvodor.app.views.PullToRefreshListView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvodor.app.R;

/**
 * 下拉/上拉时露出来的提示条: 一个转圈和一行文字, 文字随状态换成 下拉/松开/刷新中 的提示
 */
class LoadingLayout extends LinearLayout {

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;

    /**
     * @param start true 为顶部的下拉提示, false 为底部的上拉提示
     */
    LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        // Small built-in spinner style, shown only while refreshing.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLabel = new TextView(context);
        mLabel.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mProgress);
        addView(mLabel);
        // The start flag picks header or footer wording; the footer's refreshing text is the
        // shared loading string.
        mPullLabel = context.getString(start ? R.string.pull_to_refresh : R.string.pull_to_load);
        mReleaseLabel = context.getString(start ? R.string.release_to_refresh : R.string.release_to_load);
        mRefreshingLabel = context.getString(start ? R.string.refreshing : R.string.loading);
        // Starts in the pull state with the spinner hidden.
        reset();
    }

    void setPullLabel(CharSequence label) {
        mPullLabel = label;
    }

    void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
    }

    void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
    }

    void reset() {
        pullToRefresh();
    }

    void pullToRefresh() {
        mProgress.setVisibility(GONE);
        mLabel.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mProgress.setVisibility(GONE);
        mLabel.setText(mReleaseLabel);
    }

    void refreshing() {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(mRefreshingLabel);
    }
}
