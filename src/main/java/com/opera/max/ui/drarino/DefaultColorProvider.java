package com.opera.max.ui.drarino;

import android.graphics.Color;

/**
 * Blends each ARGB channel linearly from the start colour at 0 to the finished colour at 100.
 */
final class DefaultColorProvider implements ColorProvider {
    @Override
    public int getColor(int startColor, int finishedColor, int percent) {
        return Color.argb(blend(Color.alpha(startColor), Color.alpha(finishedColor), percent),
                blend(Color.red(startColor), Color.red(finishedColor), percent),
                blend(Color.green(startColor), Color.green(finishedColor), percent),
                blend(Color.blue(startColor), Color.blue(finishedColor), percent));
    }

    private static int blend(int from, int to, int percent) {
        return from + (to - from) * percent / 100;
    }
}
