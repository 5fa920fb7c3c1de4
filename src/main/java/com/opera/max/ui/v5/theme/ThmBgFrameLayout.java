package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background shows the current theme colour as press feedback over the
 * view's own background. It is rebuilt on attach and on every ThemeChangedEvent while
 * attached.
 */
public class ThmBgFrameLayout extends FrameLayout {
    /** Rebuilds the background on attach and on theme changes. */
    @SuppressWarnings("unused")
    private final ThmBackground theme = new ThmBackground(this);

    public ThmBgFrameLayout(Context context) {
        super(context);
    }

    public ThmBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThmBgFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
