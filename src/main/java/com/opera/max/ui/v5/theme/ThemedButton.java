package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.opera.max.core.util.EventBus;

/**
 * A Button that follows the current theme: a subclass gets the theme on attach and again on every
 * ThemeChangedEvent while attached, and styles itself for it.
 */
public abstract class ThemedButton extends Button {

    public ThemedButton(Context context) {
        super(context);
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Styles the button for the theme. */
    protected abstract void applyThemeColor(BgColorType themeColor);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            applyThemeColor(ThemeManager.getInstance(getContext()).getTheme());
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
        applyThemeColor(event.bgColorType);
    }
}
