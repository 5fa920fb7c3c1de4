package com.opera.max.ui.v6.trafficsell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The sale screen's line that tells the user the steps of a purchase.
 */
public class SellStepTextView extends TextView {
    public SellStepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
