/*
 * Adapter wrapper that shows header views, then the inner adapter's items, then footer views. It
 * forwards inner data changes shifted by the header count. It maps each position to a view type:
 * headers and footers get reserved negative types indexed by their place in their list, which
 * onCreateViewHolder turns back into the stored view. Only inner items are bound; header and
 * footer views are shown as they are.
 */
package com.zenvodor.app.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给RecyclerView加头部和尾部的Adapter (照 cundong 的 HeaderAndFooterRecyclerView):
 * 包住真正的Adapter, 位置依次是 头部..., 内部Adapter的项..., 尾部...
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 头部的viewType为 TYPE_HEADER + 下标, 尾部为 TYPE_FOOTER + 下标, 内部Adapter的viewType不变
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Headers use MIN_VALUE + i and footers MIN_VALUE/2 + i, so header types sort below
     * TYPE_FOOTER; the inner adapter's types must stay out of both ranges.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    // 内部Adapter的数据变化换算成外面的位置
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, inner position 3 is outer position 5.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are not remapped; a full refresh is sent instead.
            notifyDataSetChanged();
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        setAdapter(innerAdapter);
    }

    /**
     * The old adapter stops being observed before the new one is registered, so its changes no
     * longer reach this list; the new adapter must not be null.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        // Removes the first equal entry; an absent footer leaves the list unchanged but still
        // triggers a refresh.
        mFooterViews.remove(footer);
        notifyDataSetChanged();
    }

    /**
     * 第一个尾部, 没有时为null
     */
    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewsCount();
        int inner = mInnerAdapter.getItemCount();
        if (position < headers) {
            // Example: with 2 headers, 5 items and 1 footer, positions 0-1 are headers, 2-6 ask
            // the inner adapter with 0-4, and 7 gets TYPE_FOOTER + 0.
            return TYPE_HEADER + position;
        }
        if (position < headers + inner) {
            return mInnerAdapter.getItemViewType(position - headers);
        }
        return TYPE_FOOTER + position - headers - inner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < TYPE_FOOTER) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER)) {
            };
        }
        if (viewType < TYPE_FOOTER + getFooterViewsCount()) {
            return new RecyclerView.ViewHolder(mFooterViews.get(viewType - TYPE_FOOTER)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderViewsCount();
        if (position >= headers && position < headers + mInnerAdapter.getItemCount()) {
            // Holders of headers and footers are not bound, so their views keep whatever content
            // the caller gave them.
            mInnerAdapter.onBindViewHolder(holder, position - headers);
        }
    }
}
