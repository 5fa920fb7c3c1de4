/*
 * Wraps the mirrored view pager's touch handling so that an IllegalArgumentException thrown by the
 * base class is caught and the event is reported as not consumed. Interception is skipped during a
 * fake drag. Intercept failures are logged through Logger, while touch failures are only printed.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.opera.max.util.Logger;

public class SafeViewPager extends MirroredViewPager {
    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (!isFakeDragging()) {
            try {
                ret = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Logger.logException("SafeViewPager", e);
            }
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
