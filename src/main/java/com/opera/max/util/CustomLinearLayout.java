/*
 * Linear layout that sets its own layout params to match the parent's width and wrap its content
 * height before every measure pass.
 */
package com.opera.max.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    private final int height = -2;
    private LayoutParams layoutParams;
    private final int width = -1;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // The params object is created once and reused, so each measure replaces whatever params
        // the parent assigned with this same instance.
        if (this.layoutParams == null) {
            this.layoutParams = new LayoutParams(-1, -2);
        }
        setLayoutParams(this.layoutParams);
        super.onMeasure(i, i2);
    }
}
