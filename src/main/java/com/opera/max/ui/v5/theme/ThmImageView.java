package com.opera.max.ui.v5.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;

/**
 * An ImageView whose image is tinted with the current theme. The tint is ThemeManager's colour
 * filter for the type read from the thmFilterColor attribute; -1 (attribute absent) leaves the
 * image untinted. The filter is applied on attach and again on every ThemeChangedEvent while
 * attached.
 */
public class ThmImageView extends ImageView {
    private int thmFilterType = -1;

    public ThmImageView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public ThmImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ThmImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThmFilterColor, defStyle, 0);
            thmFilterType = a.getInt(0, -1);
            a.recycle();
        }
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
        if (thmFilterType != -1 && !isInEditMode()) {
            setColorFilter(ThemeManager.getInstance(getContext()).getColorFilter(thmFilterType));
        }
    }
}
