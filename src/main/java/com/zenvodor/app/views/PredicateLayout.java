/*
 * Lays out visible children left to right in rows, wrapping to a new row when the next child would
 * pass the inner width; GONE children are skipped and take no space. onMeasure and onLayout repeat
 * the same wrapping rule, so both must change together, or children would be placed differently
 * from how the height was measured.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签布局: 子控件从左到右排, 一行放不下就换到下一行, 子控件之间留 SPACING 像素
 */
public class PredicateLayout extends ViewGroup {

    /**
     * Raw pixels, not dp, used both between children in a row and between rows.
     */
    private static final int SPACING = 24;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            // x > 0 keeps the first child of a row on that row. With width 300 and children 100
            // wide, x becomes 124 and then 248, and the third child wraps since 248 + 100 > 300.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + SPACING;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + SPACING;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The SPACING added after the last child of a row is not counted; only the row offsets and
        // the last row's tallest child are.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // The width always takes the full spec size; resolveSize fits the height to the parent's
        // limit.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                x = 0;
                y += lineHeight + SPACING;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + SPACING;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
