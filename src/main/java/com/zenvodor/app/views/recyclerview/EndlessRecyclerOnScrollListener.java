/*
 * Scroll listener that calls onLoadNextPage whenever scrolling comes to rest with the last adapter
 * item visible; the default method does nothing.
 */
package com.zenvodor.app.views.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表(LinearLayoutManager)滑到最后一项停下时回调 onLoadNextPage, 用来加载下一页
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The layout manager must be a LinearLayoutManager. An empty list has no children and
        // never fires, and the call repeats each time the list stops at its end.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑到底了, 子类覆盖它加载下一页
     */
    public void onLoadNextPage(View view) {
    }
}
