/*
 * Arranges children in rows. onMeasure measures each visible child, breaks rows where the next
 * child would pass the available width, and adds up the row heights. onLayout applies the same
 * break rule to the measured widths, so children land in the rows that were measured. trackedViews
 * records children in the order they were added.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right in rows and starts a new row where a child no longer fits.
 * A child with FlowLayoutParams is given its share of the row width.
 */
public class FlowLayout extends ViewGroup {
    /**
     * The children added so far, in order. Children removed since stay listed until the next child
     * is added, so a subclass can remove every listed child in one pass.
     */
    protected final List<View> trackedViews = new ArrayList<View>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Entries whose parent is no longer this layout are dropped before the new child is
        // appended. The loop walks backwards so that removing an entry does not shift the ones
        // still to be checked.
        for (int i = trackedViews.size() - 1; i >= 0; i--) {
            if (trackedViews.get(i).getParent() != this) {
                trackedViews.remove(i);
            }
        }
        trackedViews.add(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so rows never break and every child sits on
        // one row.
        boolean bounded = widthMode != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureItem(child, available, bounded, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 check keeps a child wider than the row on a row of its own instead of
            // leaving an empty row before it. With available 300 and widths 120, 120 and 120, the
            // third child gives 240 + 120 > 300, so it starts a second row.
            if (bounded && x > 0 && x + w > available) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The row still open when the loop ends is only counted here, because the loop adds a
        // row's height only when a new row starts.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void measureItem(View child, int available, boolean bounded, int heightMeasureSpec) {
        LayoutParams params = child.getLayoutParams();
        float size = params instanceof FlowLayoutParams ? ((FlowLayoutParams) params).size : 0;
        int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height);
        int widthSpec;
        if (bounded && size > 0) {
            // The share is capped at 1 and truncated. With available 300 and a size of 0.5, the
            // child is measured at exactly 150.
            widthSpec = MeasureSpec.makeMeasureSpec((int) (available * Math.min(size, 1f)), MeasureSpec.EXACTLY);
        } else if (bounded && params.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else if (bounded) {
            // Without a share or a fixed width, the child may take up to the row width. The width
            // is floored at 0 for when padding is larger than the width given.
            widthSpec = MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // This uses the same break rule as onMeasure, so the rows match the height that was
            // measured.
            if (x > 0 && x + w > available) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
