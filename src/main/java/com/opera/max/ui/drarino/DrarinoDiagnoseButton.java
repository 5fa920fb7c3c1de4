/*
 * A themed button that adds only one behaviour to ThemedButton: it picks its text color from the
 * current background theme.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.opera.max.ui.v5.theme.BgColorType;
import com.opera.max.ui.v5.theme.ThemedButton;

public class DrarinoDiagnoseButton
extends ThemedButton {

    public DrarinoDiagnoseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrarinoDiagnoseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrarinoDiagnoseButton(Context context) {
        super(context);
    }

    @Override
    protected final void applyThemeColor(final BgColorType themeColor) {
        // BLACK, BLUE and RED each get their own fixed RGB text color. Every other theme value
        // falls through to the default color, so a new theme constant gets that color unless it is
        // given its own case here.
        int color;
        switch (themeColor) {
            case BLACK:
                color = Color.rgb(0x12, 0x40, 0x66);
                break;
            case BLUE:
                color = Color.rgb(0x26, 0x66, 0xd5);
                break;
            case RED:
                color = Color.rgb(0xad, 0x2a, 0x4c);
                break;
            default:
                color = Color.rgb(0x07, 0xa8, 0x4d);
                break;
        }
        setTextColor(color);
    }
}
