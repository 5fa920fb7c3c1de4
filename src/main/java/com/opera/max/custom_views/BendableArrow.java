/*
 * Draws a stroke of two segments whose shared middle point moves up or down with a bend value.
 * setPercent stores the clamped value and asks for a redraw, and onDraw rebuilds the path from the
 * current size, padding and value each time it runs.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arrow drawn as two strokes meeting in the middle. At percent 0 it is a flat line; towards -1
 * the middle rises (pointing up), towards 1 it sinks (pointing down).
 */
public class BendableArrow extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float percent;

    public BendableArrow(Context context) {
        super(context);
        init();
    }

    public BendableArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BendableArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * @param percent from -1 to 1; values outside are clamped
     */
    public void setPercent(float percent) {
        // The check against the stored value happens after clamping, so 1.5 and 1 both store 1 and
        // a repeat call does not redraw.
        percent = Math.max(-1f, Math.min(1f, percent));
        if (this.percent != percent) {
            this.percent = percent;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is an eighth of the height, at least one pixel, and every edge is pulled in
        // by one stroke width so the round caps stay inside the padding.
        float stroke = Math.max(1f, getHeight() / 8f);
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + stroke;
        float right = getWidth() - getPaddingRight() - stroke;
        float top = getPaddingTop() + stroke;
        float bottom = getHeight() - getPaddingBottom() - stroke;
        float centerY = (top + bottom) / 2f;
        // With a height of 40 and no padding: stroke 5, top 5, bottom 35, centerY 20. At percent
        // -1, bend is -15, so the ends sit at y 35 and the middle at y 5, which points up.
        float bend = (bottom - top) / 2f * percent;

        path.reset();
        path.moveTo(left, centerY - bend);
        path.lineTo((left + right) / 2f, centerY + bend);
        path.lineTo(right, centerY - bend);
        canvas.drawPath(path, paint);
    }
}
