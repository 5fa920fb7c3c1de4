/*
 * Adds nothing to RecyclerView: its three constructors only pass their arguments on, so it behaves
 * as a plain RecyclerView wherever layouts name it.
 */
package com.opera.max.ui.v2.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that the app's scrolling lists build on.
 */
public class RecyclerViewWithHeader extends RecyclerView {
    public RecyclerViewWithHeader(Context context) {
        super(context);
    }

    public RecyclerViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
