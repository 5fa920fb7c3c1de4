/*
 * An AutoCompleteTextView that filters for any text length and keeps its own threshold value.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class SellAutoCompleteTextView extends AutoCompleteTextView {
    private int mThreshold;

    public SellAutoCompleteTextView(Context context) {
        super(context);
    }

    public SellAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering start on any input, even empty text, whatever the
        // threshold is.
        return true;
    }

    @Override
    public void setThreshold(int threshold) {
        // Negative thresholds are stored as 0; the value is kept here for getThreshold and is not
        // passed to the superclass.
        mThreshold = threshold < 0 ? 0 : threshold;
    }

    @Override
    public int getThreshold() {
        return this.mThreshold;
    }

}
