/*
 * A TextView that always draws its text struck through, set once on its paint at construction.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SellDiscountTextView extends TextView {
    public SellDiscountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStrikeThruText(true);
    }
}
