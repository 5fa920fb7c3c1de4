/*
 * A ThemedButton subclass that sets its text color from the background theme, using the same
 * mapping as DrarinoDiagnoseButton.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.opera.max.ui.v5.theme.BgColorType;
import com.opera.max.ui.v5.theme.ThemedButton;

public class DrarinoPackageQueryViewButton
extends ThemedButton {

    public DrarinoPackageQueryViewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrarinoPackageQueryViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrarinoPackageQueryViewButton(Context context) {
        super(context);
    }

    @Override
    protected final void applyThemeColor(final BgColorType themeColor) {
        // BLACK, BLUE and RED use fixed RGB colors, and any other BgColorType takes the default
        // branch. Only the text color is set here; the button's background is not touched by this
        // method.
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
