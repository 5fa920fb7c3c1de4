package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.opera.max.core.util.EventBus;

/**
 * A LinearLayout whose background shows the current theme colour as press feedback over the
 * view's own background. It is rebuilt on attach and on every ThemeChangedEvent while
 * attached.
 */
public class ThmBgLinearlayout extends LinearLayout {
    private final ThmBackground theme = new ThmBackground(this);

    public ThmBgLinearlayout(Context context) {
        super(context);
    }

    public ThmBgLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThmBgLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            theme.apply();
            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            EventBus.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        theme.apply();
    }
}
