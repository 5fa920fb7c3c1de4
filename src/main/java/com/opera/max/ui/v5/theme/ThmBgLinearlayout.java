package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.opera.max.core.util.EventBus;

/**
 * A LinearLayout whose background shows the current theme colour as press feedback over the
 * view's own background. It is rebuilt on attach and on every ThemeChangedEvent while
 * attached.
 */
public class ThmBgLinearlayout extends LinearLayout {
    /** The background from the layout or code, kept so each theme change builds on it again. */
    private Drawable baseBackground;
    /** The last background this view built, to tell it apart from one set from outside. */
    private Drawable themedBackground;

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
            applyTheme();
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
        applyTheme();
    }

    @SuppressWarnings("deprecation")
    private void applyTheme() {
        // A background set since the last theming becomes the new base.
        Drawable current = getBackground();
        if (current != themedBackground) {
            baseBackground = current;
        }
        themedBackground = ThmBackground.create(getContext(), baseBackground);
        // setBackgroundDrawable rather than setBackground, which needs API 16.
        setBackgroundDrawable(themedBackground);
    }
}
