package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.opera.max.core.util.EventBus;

/**
 * A CheckBox whose box is tinted with the current theme's icon colours and whose label takes the
 * theme's text colours. The colours are applied on attach and on every ThemeChangedEvent while
 * attached.
 */
public class ThmCheckBox extends CheckBox {
    /** ThemeManager colour type used for both the box and the label. */
    private static final int COLOR_TYPE = 0;

    public ThmCheckBox(Context context) {
        super(context);
    }

    public ThmCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThmCheckBox(Context context, AttributeSet attrs, int defStyle) {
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
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        ColorStateList boxColors = themeManager.getIconColorStateList(COLOR_TYPE);
        // Tinting the box needs Lollipop; older systems keep the stock box.
        if (boxColors != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setButtonTintList(boxColors);
        }
        ColorStateList textColors = themeManager.getColorStateList2(COLOR_TYPE);
        if (textColors != null) {
            setTextColor(textColors);
        }
    }
}
