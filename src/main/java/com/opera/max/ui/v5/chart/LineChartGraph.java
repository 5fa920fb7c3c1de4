/*
 * Plots an array of values as a line with a two-circle marker on each point, using ChartGeometry
 * so the points line up with LineChartAxis. Point i sits in the middle of X slot i, and its y
 * comes from valueToY inside the padded area. The width grows with the number of values, while the
 * height comes from the layout. Colour setters only redraw.
 */
package com.opera.max.ui.v5.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plotted part of a line chart: one point per value, one X step apart, joined by a line. The
 * height of a point is its value's share of max; each point is a large circle with a small one
 * inside.
 */
public class LineChartGraph extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint largePointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint smallPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The radii are in pixels, fixed from density when the view is built.
     */
    private final float largeRadius;
    private final float smallRadius;

    /**
     * Kept by reference, not copied, so changes made to the array show on the next draw.
     */
    private double[] data;
    /**
     * Stays 0 until set; valueToY then puts every point on the bottom of the plot area.
     */
    private double max;

    public LineChartGraph(Context context) {
        this(context, null);
    }

    public LineChartGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        largeRadius = 4 * density;
        smallRadius = 2 * density;

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.GREEN);
        largePointPaint.setStyle(Paint.Style.FILL);
        largePointPaint.setColor(Color.LTGRAY);
        smallPointPaint.setStyle(Paint.Style.FILL);
        smallPointPaint.setColor(Color.GREEN);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setPtLargeColor(int color) {
        largePointPaint.setColor(color);
        invalidate();
    }

    public void setPtSmallColor(int color) {
        smallPointPaint.setColor(color);
        invalidate();
    }

    /** The value drawn at the top of the graph. */
    public void setMax(double max) {
        // No relayout is needed, because max moves points up and down but does not change the
        // size.
        this.max = max;
        invalidate();
    }

    /** The values to plot; null or empty plots nothing. */
    public void setData(double[] data) {
        this.data = data;
        // Relayout, because the measured width depends on the data length.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = data == null ? 0 : data.length;
        // Five values at density 2 ask for 5 * 80 = 400 pixels plus padding.
        int width = (int) Math.ceil(count * ChartGeometry.stepWidth(getContext()))
                + getPaddingLeft() + getPaddingRight();
        int height = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.length == 0) {
            return;
        }
        float step = ChartGeometry.stepWidth(getContext());
        float inset = ChartGeometry.verticalInset(getContext());
        // This is the height inside the padding; each y is then shifted down by paddingTop to
        // match.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        // The path is reused between draws, so without this reset the old segments would be drawn
        // again.
        path.reset();
        for (int i = 0; i < data.length; i++) {
            float x = getPaddingLeft() + step * (i + 0.5f);
            // With max 100, a height of 200 px and an inset of 24 px, the value 50 lands at 24 +
            // 152 * 0.5 = 100 px below the top padding.
            float y = getPaddingTop() + ChartGeometry.valueToY(data[i], max, height, inset);
            // The first point starts the path and each later one adds a segment, so a single value
            // draws only its marker.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);

        // The markers are drawn in a second pass so they cover the line, and the small circle is
        // drawn after the large one so it shows inside it.
        for (int i = 0; i < data.length; i++) {
            float x = getPaddingLeft() + step * (i + 0.5f);
            float y = getPaddingTop() + ChartGeometry.valueToY(data[i], max, height, inset);
            canvas.drawCircle(x, y, largeRadius, largePointPaint);
            canvas.drawCircle(x, y, smallRadius, smallPointPaint);
        }
    }
}
