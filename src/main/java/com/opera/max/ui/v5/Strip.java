package com.opera.max.ui.v5;

import android.graphics.Paint;

/**
 * One strip of a StripChart: its value, which sets its share of the bar, and the paint it is
 * filled with. A hidden strip keeps its place in the bar but is not drawn.
 */
final class Strip {
    final Paint paint = new Paint();
    float value;
    boolean hidden;

    Strip(int color) {
        StripChart.setupPaint(paint);
        paint.setColor(color);
    }

    void setColor(int color) {
        paint.setColor(color);
    }
}
