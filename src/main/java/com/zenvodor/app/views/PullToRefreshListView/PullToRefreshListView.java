/*
 * Wraps a ListView in the pull-to-refresh container and keeps a hidden loading row as the list's
 * first header. When a top refresh starts, the indicator moves from the container into that row
 * and the container scrolls back, so the list stays scrollable while refreshing; on reset the swap
 * runs the other way. Label changes made through the proxy reach the row too.
 */
package com.zenvodor.app.views.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView.
 * 和 handmark 的一样, 列表里固定有一个头部行, 下拉刷新时在这一行里显示"刷新中"的提示 (刷新中也能滑动列表),
 * 所以 onItemClick 收到的 position 比数据的下标大 1 (调用方都用 position - 1 取数据).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * GONE except while a top refresh runs; when it is GONE, its wrapping frame collapses to zero
     * height.
     */
    private LoadingLayout mHeaderRow;

    public PullToRefreshListView(Context context) {
        super(context);
        addHeaderRow(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderRow(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // 不和容器共用布局里的id
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * 头部行: 提示条平时隐藏, 外面包一层FrameLayout, 隐藏时整行高度为0
     */
    private void addHeaderRow(Context context) {
        mHeaderRow = new LoadingLayout(context, true);
        mHeaderRow.setVisibility(GONE);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(mHeaderRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mLoadingSize));
        // Non-selectable, so taps on the row produce no item click.
        getRefreshableView().addHeaderView(frame, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = super.getLoadingLayoutProxy(includeStart, includeEnd);
        if (includeStart) {
            proxy.addLayout(mHeaderRow);
        }
        return proxy;
    }

    /**
     * 下拉刷新时把提示换到列表的头部行里(列表这时在顶上, 头部行就在眼前), 容器滚回原位
     */
    @Override
    protected void onRefreshing(boolean fromStart) {
        if (!fromStart) {
            super.onRefreshing(false);
            return;
        }
        mHeaderRow.setVisibility(VISIBLE);
        mHeaderRow.refreshing();
        // 多出来的头部行正好抵掉容器的一段拉动距离, 内容不跳
        scrollTo(0, getScrollY() + mLoadingSize);
        smoothScrollTo(0);
    }

    @Override
    protected void onReset(boolean fromStart) {
        // If the list has already scrolled past the row, hiding it only changes off-screen layout,
        // so no compensating jump is needed.
        if (fromStart && getRefreshableView().getFirstVisiblePosition() == 0) {
            // 头部行还在屏幕上: 换回容器的提示条再收起, 免得列表一下跳上去
            scrollTo(0, -mLoadingSize);
        }
        mHeaderRow.setVisibility(GONE);
        mHeaderRow.reset();
        smoothScrollTo(0);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // With no adapter or no data rows, both pull directions are allowed.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = listView.getChildAt(0);
        // Position 0 is the header row here; its top must not be above the top padding, and a null
        // child means nothing is laid out yet.
        return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // getCount includes the header row; the last item's bottom must lie on or above the bottom
        // padding edge.
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
