/*
 * Draws the tick labels of one chart axis from the range given to setRange, using ChartGeometry
 * like LineChartGraph so labels line up with plotted points. getTickCount turns max and step into
 * a count that drives measuring, drawing and getStepLength. label turns tick index i into the
 * value i * step, then into text through the CoorGenerator, or into a whole number when none is
 * set. A horizontal axis puts each label in the middle of a fixed-width slot and is as wide as all
 * its slots. A vertical one puts each label at its value's y and is as wide as its widest label.
 */
package com.opera.max.ui.v5.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarino.max.R;

/**
 * One axis of a line chart: a row of labels under the graph, or a column of labels beside it when
 * laid out vertically (android:orientation="vertical", or the v5_line_chart_axis_y id). The axis
 * runs from 0 up to the range's top in steps; a horizontal axis labels the slots 0 to top - 1,
 * one step wide each, unless it starts from zero.
 */
public class LineChartAxis extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float labelPadding;
    private boolean vertical;

    private double max;
    private double step;
    private boolean startFromZero = true;
    private boolean ignoreFirst;
    private CoorGenerator coorGenerator;
    private int textColor = Color.GRAY;
    private int highlightColor = Color.BLACK;

    public LineChartAxis(Context context) {
        this(context, null);
    }

    public LineChartAxis(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartAxis(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Text size follows scaledDensity, so labels follow the user's font scale; padding follows
        // plain density.
        textSize = 11 * context.getResources().getDisplayMetrics().scaledDensity;
        labelPadding = 4 * density;
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // -1 means the layout gave no orientation attribute, and then the view's id decides.
        int orientation = -1;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    new int[] { android.R.attr.orientation });
            orientation = ta.getInt(0, -1);
            ta.recycle();
        }
        vertical = orientation >= 0 ? orientation == LinearLayout.VERTICAL
                : getId() == R.id.v5_line_chart_axis_y;
    }

    /**
     * @param max the top of the axis.
     * @param step the distance between two ticks; 0 leaves a single tick at 0.
     */
    public void setRange(double max, double step) {
        // Relayout only on a real change, because tick count and label widths depend on the range.
        if (this.max != max || this.step != step) {
            this.max = max;
            this.step = step;
            requestLayout();
            invalidate();
        }
    }

    /** Whether the first tick's label is left out. */
    public void setIgnoreFist(boolean ignoreFirst) {
        if (this.ignoreFirst != ignoreFirst) {
            this.ignoreFirst = ignoreFirst;
            invalidate();
        }
    }

    public void setStartFromZero(boolean startFromZero) {
        if (this.startFromZero != startFromZero) {
            this.startFromZero = startFromZero;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Always relayouts, since new label texts can change a vertical axis's width or tick count
     * stays but text differs.
     */
    public void setCoorGenerator(CoorGenerator generator) {
        coorGenerator = generator;
        requestLayout();
        invalidate();
    }

    /**
     * Colour changes affect only drawing, so a redraw is enough.
     */
    public void setLableTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setLableHighLightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    /**
     * Pixels between two neighbouring ticks.
     */
    public float getStepLength() {
        // Horizontal steps have a fixed width that does not depend on the range.
        if (!vertical) {
            return ChartGeometry.stepWidth(getContext());
        }
        int ticks = getTickCount();
        float inset = ChartGeometry.verticalInset(getContext());
        // The pixel gap between the y of 0 and the y of step: height 200 px, inset 24 px, max 100,
        // step 25 gives a plot of 152, y(25) = 138 and y(0) = 176, so 38. Before layout the height
        // is 0 and so is the result.
        return ticks > 1 ? Math.abs(ChartGeometry.valueToY(step, max, getHeight(), inset)
                - ChartGeometry.valueToY(0, max, getHeight(), inset)) : 0f;
    }

    /**
     * Ticks from 0 to max inclusive when starting from zero, otherwise the max slots of a
     * horizontal axis.
     */
    private int getTickCount() {
        // Without a positive step there is one tick at 0, or none when max is not positive and
        // startFromZero is off.
        if (step <= 0) {
            return max > 0 || startFromZero ? 1 : 0;
        }
        // The epsilon keeps rounding from dropping the last tick: 0.3 / 0.1 is 2.9999999999999996,
        // which floors to 2 without it and to 3 with it; starting from zero then gives ticks 0,
        // 0.1, 0.2 and 0.3.
        int count = (int) Math.floor(max / step + 1e-9);
        return startFromZero ? count + 1 : count;
    }

    private String label(int index) {
        double value = index * step;
        if (coorGenerator != null) {
            return coorGenerator.format(value);
        }
        // Without a generator the value is truncated, so with step 0.5 the labels read 0, 0, 1, 1.
        return String.valueOf((long) value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ticks = getTickCount();
        int width;
        int height;
        if (vertical) {
            float widest = 0;
            for (int i = 0; i < ticks; i++) {
                widest = Math.max(widest, textPaint.measureText(label(i)));
            }
            width = (int) Math.ceil(widest + 2 * labelPadding);
            // A vertical axis asks only for its minimum height plus padding, so its real height
            // comes from the layout.
            height = getSuggestedMinimumHeight();
        } else {
            // Seven ticks at density 2 ask for 7 * 80 = 560 pixels plus padding.
            width = (int) Math.ceil(ticks * ChartGeometry.stepWidth(getContext()));
            height = (int) Math.ceil(textSize + 2 * labelPadding);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ticks = getTickCount();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float inset = ChartGeometry.verticalInset(getContext());
        for (int i = 0; i < ticks; i++) {
            // Index 0 is still counted, so the later labels keep their positions.
            if (i == 0 && ignoreFirst) {
                continue;
            }
            String text = label(i);
            boolean highlighted = coorGenerator != null && coorGenerator.isHighlighted(i);
            textPaint.setColor(highlighted ? highlightColor : textColor);
            // The one paint is shared by all labels, so colour and boldness are set again for
            // every label.
            textPaint.setFakeBoldText(highlighted);
            if (vertical) {
                float y = ChartGeometry.valueToY(i * step, max, getHeight(), inset);
                // Ascent is negative, so subtracting half of ascent plus descent moves the
                // baseline down and centres the text on y.
                float baseline = y - (metrics.ascent + metrics.descent) / 2;
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, getWidth() - getPaddingRight() - labelPadding, baseline, textPaint);
            } else {
                float stepWidth = ChartGeometry.stepWidth(getContext());
                // The label goes in the middle of slot i: with 80 px steps and no padding, label 0
                // sits at 40 and label 1 at 120.
                float x = getPaddingLeft() + stepWidth * (i + 0.5f);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Subtracting the negative ascent puts the top of the text labelPadding below the
                // top padding.
                canvas.drawText(text, x, getPaddingTop() + labelPadding - metrics.ascent, textPaint);
            }
        }
    }
}
