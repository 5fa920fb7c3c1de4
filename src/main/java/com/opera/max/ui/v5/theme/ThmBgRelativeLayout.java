package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background shows the current theme colour as press feedback over the
 * view's own background. It is rebuilt on attach and on every ThemeChangedEvent while
 * attached.
 */
public class ThmBgRelativeLayout extends RelativeLayout {
    /** Rebuilds the background on attach and on theme changes. */
    @SuppressWarnings("unused")
    private final ThmBackground theme = new ThmBackground(this);

    public ThmBgRelativeLayout(Context context) {
        super(context);
    }

    public ThmBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThmBgRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
