/*
 * A themed linear layout for list rows. Whenever ThmBgLinearlayout asks for a background, it gets
 * the shared list item drawable for the given theme color.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.opera.max.ui.v5.theme.ThemeColor;
import com.opera.max.ui.v5.theme.ThemeDrawables;
import com.opera.max.ui.v5.theme.ThmBgLinearlayout;

public class RadioListViewItemView
extends ThmBgLinearlayout {

    public RadioListViewItemView(Context context) {
        super(context);
    }

    public RadioListViewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioListViewItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Drawable resolveBackground(final ThemeColor themeColor) {
        // Resolved with this view's own context, so the drawable comes from this view's resources.
        return ThemeDrawables.getListItemBackground(getContext(), themeColor);
    }
}
