/*
 * A ListView that can take a header layout and a footer layout from XML attributes. Each is
 * inflated and added to the list only when its resource id is set, and getters expose the added
 * views. The single-argument constructor reads no attributes, so both getters return null for
 * lists built in code.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.drarino.max.R;

public class ListViewEx extends ListView {
    private View headerView;
    private View footerView;

    public ListViewEx(Context context) {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Indexes 0 and 1 are the first two attributes of the ListViewEx styleable. A missing
     * attribute yields 0, which skips that view. The array is recycled before inflating because
     * only the ids are needed.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListViewEx);
        int headerId = typedArray.getResourceId(0, 0);
        int footerId = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        if (headerId != 0) {
            // With this list as parent and attachToRoot false, the inflated root gets layout
            // params from the list without being attached. addHeaderView does the adding.
            headerView = LayoutInflater.from(context).inflate(headerId, this, false);
            addHeaderView(headerView);
        }

        if (footerId != 0) {
            footerView = LayoutInflater.from(context).inflate(footerId, this, false);
            addFooterView(footerView);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }
}
