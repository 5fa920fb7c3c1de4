/*
 * A ViewPager that asks its parent to stop intercepting on each touch event it intercepts or
 * handles, so enclosing scrolling containers do not take its swipes.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UninterceptableViewPager extends ViewPager {
    public UninterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean intercepted = super.onInterceptTouchEvent(ev);
        // The request is made after super has run and is repeated on every event rather than made
        // once.
        getParent().requestDisallowInterceptTouchEvent(true);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean touched = super.onTouchEvent(ev);
        getParent().requestDisallowInterceptTouchEvent(true);
        return touched;
    }
}
