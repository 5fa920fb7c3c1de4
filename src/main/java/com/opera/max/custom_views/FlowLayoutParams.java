package com.opera.max.custom_views;

import android.view.ViewGroup;

/**
 * Layout parameters of a FlowLayout child: the share of the row width it takes. A share of 0 or
 * less lets the child take the width it asks for.
 */
public class FlowLayoutParams extends ViewGroup.LayoutParams {
    public final float size;

    public FlowLayoutParams(float size) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.size = size;
    }
}
