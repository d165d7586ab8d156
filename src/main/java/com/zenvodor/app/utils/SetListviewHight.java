/*
 * Sizes a ListView or GridView to its full content. It asks the adapter for every item, or for one
 * item per grid row, measures each off-screen and sums the heights plus the gaps. All three public
 * methods hand that total to setHeight as the view's layout height.
 */
package com.zenvodor.app.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按内容设置 ListView / GridView 的高度（嵌套在 ScrollView 中时使用）
 */
public class SetListviewHight {

    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height; for
            // example 3 items of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        setHeight(listView, totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1));
    }

    /**
     * 按屏幕宽度测量子项（子项文字会换行时使用）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, Activity activity) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // AT_MOST the screen width lets text wrap as it would on screen, so wrapped rows are
        // measured at their real height instead of a single line.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, 0);
            totalHeight += item.getMeasuredHeight();
        }
        setHeight(listView, totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1));
    }

    public static void setGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Clamped to at least 1 so the loop step is always positive.
        int numColumns = Math.max(gridView.getNumColumns(), 1);
        int rows = 0;
        int totalHeight = 0;
        // Only the first item of each row is measured; 7 items in 3 columns visit 0, 3 and 6,
        // giving 3 rows and 2 spacings.
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
            rows++;
        }
        setHeight(gridView, totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0));
    }

    /**
     * The view must already have layout params; setLayoutParams then requests a new layout.
     */
    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
