/*
 * Shows, changes and reads the paging footer of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter, and treats that adapter's footer as a LoadingFooter. The
 * four-argument setFooterViewState is the only method here that creates and adds a footer. The
 * two-argument overload and getFooterViewState work only on a footer that already exists. With any
 * other adapter type the setters do nothing and the getter reports Normal.
 */
package com.zenvodor.app.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvodor.app.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * 设置/获取RecyclerView分页加载FooterView（LoadingFooter）的状态，
 * 只对HeaderAndFooterRecyclerViewAdapter有效
 */
public class RecyclerViewStateUtils {

    /**
     * 设置FooterView的状态，没有FooterView时添加
     *
     * @param instance      context
     * @param recyclerView  recyclerView
     * @param pageSize      每一页的数量，不足一页时不添加FooterView
     * @param state         FooterView State
     * @param errorListener FooterView处于NetWorkError状态时的点击事件
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Returns early for a finishing activity, so no footer is built from a context that is
        // going away.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        //只有一页的时候不添加FooterView
        if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < pageSize) {
            // With pageSize 10, an inner list of 7 items returns here with no footer, while
            // exactly 10 items go on to add one.
            return;
        }
        LoadingFooter footerView;
        // An existing footer is reused rather than a second one being added; the cast assumes that
        // footer is a LoadingFooter.
        if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
        } else {
            footerView = new LoadingFooter(instance);
            headerAndFooterAdapter.addFooterView(footerView);
        }
        footerView.setState(state);
        // The listener is set only for NetWorkError; other states leave whatever listener the
        // footer already had.
        if (state == LoadingFooter.State.NetWorkError) {
            footerView.setOnClickListener(errorListener);
        }
        // Scrolls to the last adapter position so the footer that was just updated is on screen.
        recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
    }

    /**
     * 设置已有FooterView的状态
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            footerView.setState(state);
        }
    }

    /**
     * 获取FooterView的状态，没有FooterView时为Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            return footerView.getState();
        }
        // Also returned when the adapter is another type, so callers cannot tell "no footer" from
        // a footer in Normal.
        return LoadingFooter.State.Normal;
    }
}
