/*
 * Makes a list take the height of its rows instead of the space it is offered. The normal measure
 * sets the width, then each counted row is built from the adapter and measured at its natural
 * height.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that is as tall as its first maxElemCount rows, so it can sit in a card inside a
 * scrolling screen.
 */
public class FixedElemCountListView extends ListView {
    /**
     * Stays Integer.MAX_VALUE until setMaxElemCount is called, so every adapter row is counted; a
     * zero or negative count leaves only the padding as height.
     */
    private int maxElemCount = Integer.MAX_VALUE;

    public FixedElemCountListView(Context context) {
        super(context);
    }

    public FixedElemCountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedElemCountListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxElemCount(int count) {
        maxElemCount = count;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), maxElemCount);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, this);
            row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Dividers are added only between rows: three 40px rows with a 1px divider give 40 +
            // 41 + 41 = 122, plus padding.
            height += row.getMeasuredHeight() + (i > 0 ? getDividerHeight() : 0);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
