package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.opera.max.core.util.EventBus;

/**
 * Builds the backgrounds of the ThmBg layouts: the layout's own background in the normal state,
 * and a light wash of the theme colour while pressed or focused. It rebuilds the background on
 * attach and on every ThemeChangedEvent while the view is attached.
 */
public final class ThmBackground implements View.OnAttachStateChangeListener {
    /** ThemeManager background colour type of the layouts. */
    private static final int COLOR_TYPE = 0;
    /** Alpha of the pressed wash, out of 255. */
    private static final int PRESSED_ALPHA = 0x33;

    private final View view;
    /** The background from the layout or code, kept so each theme change builds on it again. */
    private Drawable baseBackground;
    /** The last background this helper built, to tell it apart from one set from outside. */
    private Drawable themedBackground;

    ThmBackground(View view) {
        this.view = view;
        if (!view.isInEditMode()) {
            view.addOnAttachStateChangeListener(this);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        apply();
        EventBus.register(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.unregister(this);
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        apply();
    }

    /** Rebuilds the view's background from its own background and the current theme colour. */
    @SuppressWarnings("deprecation")
    void apply() {
        // A background set since the last theming becomes the new base.
        Drawable current = view.getBackground();
        if (current != themedBackground) {
            baseBackground = current;
        }
        themedBackground = create(view.getContext(), baseBackground);
        // setBackgroundDrawable rather than setBackground, which needs API 16.
        view.setBackgroundDrawable(themedBackground);
    }

    private static Drawable create(Context context, Drawable base) {
        // The third entry is the theme colour; the others are the same in every theme.
        int themeColor = ThemeManager.getInstance(context).getBackgroundColors(COLOR_TYPE)[2];
        int wash = Color.argb(PRESSED_ALPHA, Color.red(themeColor), Color.green(themeColor),
                Color.blue(themeColor));

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(wash));
        background.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(wash));
        // A copy of the base, so the state list does not share it with the original owner.
        Drawable normal = base == null ? new ColorDrawable(Color.TRANSPARENT)
                : base.getConstantState() != null ? base.getConstantState().newDrawable() : base;
        background.addState(new int[0], normal);
        return background;
    }
}
