/*
 * Frame that takes every touch from its children and forwards its own click to its first child, so
 * the whole frame acts as that child's tap target.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.opera.max.ui.v5.theme.ThmBgFrameLayout;

public class ClickFrameView extends ThmBgFrameLayout {

    public ClickFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClickFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickFrameView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no children, a click does nothing.
                if (getChildCount() > 0) {
                    getChildAt(0).performClick();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means children never see touches; taps reach them only
        // through the forwarded performClick.
        return true;
    }
}
