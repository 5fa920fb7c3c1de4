package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.opera.max.core.util.EventBus;

/**
 * A ProgressBar painted with the current theme's slider colours: the track in the light colour
 * and the progress (and the indeterminate spinner) in the strong one, from Lollipop on. The colours are applied on
 * attach and on every ThemeChangedEvent while attached.
 */
public class ThmProgressBar extends ProgressBar {

    public ThmProgressBar(Context context) {
        super(context);
    }

    public ThmProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThmProgressBar(Context context, AttributeSet attrs, int defStyle) {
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

    private void applyTheme() {
        // Tinting needs Lollipop; older systems keep the stock colours.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Two entries: the light colour first, then the strong one.
        int[] colors = ThemeManager.getInstance(getContext()).getSliderColors();
        ColorStateList strong = ColorStateList.valueOf(colors[1]);
        setProgressBackgroundTintList(ColorStateList.valueOf(colors[0]));
        setProgressTintList(strong);
        setIndeterminateTintList(strong);
    }
}
