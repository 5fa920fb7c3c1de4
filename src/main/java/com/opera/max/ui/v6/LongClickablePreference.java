package com.opera.max.ui.v6;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preference row that also answers a long press, through the listener it is given.
 */
public class LongClickablePreference extends Preference {
    private View.OnLongClickListener longClickListener;

    public LongClickablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Runs the listener for the row's view; false when there is none. */
    public boolean handleLongClick(View view) {
        return longClickListener != null && longClickListener.onLongClick(view);
    }
}
