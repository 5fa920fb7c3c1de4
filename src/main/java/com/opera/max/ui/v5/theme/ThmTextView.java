package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;

/**
 * A TextView whose text colour follows the current theme. The colour is ThemeManager's colour
 * state list for the view's colour id, read from the thmTextColor attribute (0 when absent). It is
 * applied on attach and again on every ThemeChangedEvent while attached. setThmEnabled(false)
 * stops the theming so that a colour set by code stays.
 */
public class ThmTextView extends TextView {
    private int thmTextColorId;
    private boolean thmEnabled = true;

    public ThmTextView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public ThmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ThmTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThmTextColor, defStyle, 0);
            thmTextColorId = a.getInt(0, 0);
            a.recycle();
        }
    }

    /**
     * Selects which ThemeManager colour the text takes, and applies it at once.
     */
    public void setThmTextColorID(int colorId) {
        thmTextColorId = colorId;
        applyTheme();
    }

    /**
     * Turning theming off keeps the current text colour; turning it back on applies the theme.
     */
    public void setThmEnabled(boolean enabled) {
        thmEnabled = enabled;
        applyTheme();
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

    private void applyTheme() {
        if (thmEnabled && !isInEditMode()) {
            ColorStateList colors = ThemeManager.getInstance(getContext()).getColorStateList2(thmTextColorId);
            if (colors != null) {
                setTextColor(colors);
            }
        }
    }
}
