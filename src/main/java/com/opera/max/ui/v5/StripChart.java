/*
 * A horizontal bar split into colored strips whose widths are proportional to their values. Gaps
 * can sit between strips, and both ends get rounded caps when the drawing area is wider than it is
 * tall. setStrips defines the strips from a list of colors and setStripValue updates their values.
 * onSizeChanged precomputes the padded area, the cap boxes and the inner content rectangle in
 * which onDraw lays out the strips. A strip with a value of zero takes no space and adds no gap.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ui.drarino.chart.FloatCompare;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class StripChart extends View {
    static void setupPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Protected so subclasses can reach the Strip objects. The list order is the left-to-right
     * drawing order.
     */
    protected final List<Strip> strips = new ArrayList<Strip>();
    private final Rect contentRect = new Rect();
    private final Rect paddingRect = new Rect();
    /**
     * Width in pixels of each gap between adjacent positive strips. It starts from a dimension
     * resource.
     */
    private int gapWidth;
    private RectF leftCap;
    private RectF rightCap;
    private int capRadius;
    /**
     * True when the gap paint's alpha is zero. In that case onDraw leaves the gaps as empty space
     * instead of painting them.
     */
    private boolean gapTransparent = true;

    private final Paint gapPaint = new Paint();

    public StripChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDefaults(context);
    }

    public StripChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDefaults(context);
    }

    public StripChart(Context context) {
        super(context);

        initDefaults(context);
    }

    private void initDefaults(Context context) {
        gapWidth = context.getResources().getDimensionPixelSize(R.dimen.strip_chart_0039);

        setupPaint(gapPaint);
        gapPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Replaces all strips with one per color. With assertions disabled, an empty array leaves the
     * chart with no strips, and onDraw then draws nothing.
     */
    public final void setStrips(int[] strips) {
        this.strips.clear();
        invalidate();

        assert strips.length > 0;
        if (strips.length > 0) {
            for (int color : strips) {
                this.strips.add(new Strip(color));
            }
        }
    }

    public int getStripCount() {
        return strips.size();
    }

    public final boolean hasNoStrips() {
        return strips.isEmpty();
    }

    public void setGapColor(int color) {
        if (gapPaint.getColor() != color) {
            gapPaint.setColor(color);

            // Alpha is the top byte of an ARGB int. A redraw is requested unless the gap stays
            // transparent, since transparent gaps are not drawn.
            boolean transparent = ((color >> 24) & 0xff) == 0;
            if (gapTransparent != transparent || !transparent) {
                gapTransparent = transparent;
                invalidate();
            }
        }
    }

    /**
     * A negative width is ignored, and fails the assert when assertions are on. A redraw happens
     * only when the width actually changes.
     */
    public void setGapWidth(int width) {
        assert width >= 0;
        if (width >= 0 && width != gapWidth) {
            gapWidth = width;
            invalidate();
        }
    }

    /**
     * An out-of-range index is ignored. A negative value is clamped to 0, and onDraw skips any
     * strip whose value is not positive, so that strip takes no space at all. Setting the same
     * value again does not redraw.
     */
    public final void setStripValue(int index, float value) {
        boolean changed = false;

        assert index >= 0 && index < strips.size();
        if (index >= 0 && index < strips.size()) {
            assert value >= 0;
            if (value < 0) {
                value = 0.0f;
            }

            Strip strip = strips.get(index);
            if (strip.value != value) {
                strip.value = value;
                changed = true;
            }
            if (changed) {
                invalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        paddingRect.left = getPaddingLeft();
        paddingRect.top = getPaddingTop();
        // Right and bottom are clamped so that padding larger than the view gives an empty
        // rectangle instead of one with a negative size.
        paddingRect.right = Math.max(w - getPaddingRight(), paddingRect.left);
        paddingRect.bottom = Math.max(h - getPaddingBottom(), paddingRect.top);

        int viewHeight = paddingRect.bottom - paddingRect.top;

        // Caps are used only when the area is wider than it is tall. Each cap box is a square as
        // tall as the area: a 200x20 area gets capRadius 10 and a 20x20 cap box at each end.
        if ((paddingRect.right - paddingRect.left) <= viewHeight) {
            capRadius = 0;
            leftCap = null;
            rightCap = null;
        } else {
            capRadius = viewHeight / 2;

            leftCap = new RectF(
                    paddingRect.left,
                    paddingRect.top,
                    paddingRect.left + capRadius * 2,
                    paddingRect.bottom);

            rightCap = new RectF(
                    paddingRect.right - capRadius * 2,
                    paddingRect.top,
                    paddingRect.right,
                    paddingRect.bottom);
        }

        // The content is inset by capRadius on each side, so strips run between the centres of the
        // two cap boxes. In the 200-pixel example, that leaves 180 pixels for the content.
        contentRect.left = paddingRect.left + capRadius;
        contentRect.top = paddingRect.top;
        contentRect.right = paddingRect.right - capRadius;
        contentRect.bottom = paddingRect.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strips.isEmpty() || contentRect.isEmpty()) {
            return;
        }

        // maxValue is the sum of the positive values, not their maximum, so each strip's share of
        // the width is its value divided by that total.
        float maxValue = 0;
        int numValues = 0;

        for (Strip strip : strips) {
            if (strip.value > 0) {
                numValues++;
                maxValue += strip.value;
            }
        }

        // Gaps go only between positive strips. Three positive strips with gapWidth 4 and a
        // content width of 180 leave 180 - 2*4 = 172 pixels for the strips.
        int numGaps = (numValues > 0) ? numValues - 1 : numValues;
        float stripsWidth = contentRect.width() - numGaps * gapWidth;

        // Nothing is drawn when all values are zero or when the gaps use up the whole width.
        if (maxValue <= 0 || stripsWidth <= 0) {
            return;
        }

        float currentLeft = 0;
        float value = 0;
        int numLiveValues = 0;

        for (Strip strip : strips) {
            if (strip.value > 0) {
                value += strip.value;
                // Each right edge comes from the running sum, so the last positive strip ends
                // exactly at stripsWidth. For values 1 and 3 over 172 pixels, the edges fall at 43
                // and 172.
                float currentRight = stripsWidth * value / maxValue;

                // Painted before every positive strip except the first. Its offset counts the gaps
                // already passed, so it fills the slot just left of this strip.
                if (!gapTransparent && numLiveValues > 0) {
                    canvas.drawRect(
                        contentRect.left + numLiveValues * gapWidth + currentLeft - gapWidth,
                        contentRect.top,
                        contentRect.left + numLiveValues * gapWidth + currentLeft,
                        contentRect.bottom,
                        gapPaint);
                }

                // A hidden strip still takes its width and its gap, which leaves an empty slot in
                // the bar.
                if (!strip.hidden) {
                    // Only the strip that starts at the left edge gets the left half-circle (90 to
                    // 270 degrees), and only the strip that ends at stripsWidth gets the right
                    // one. A single positive strip gets both.
                    if (FloatCompare.isZero(currentLeft) && leftCap != null) {
                        canvas.drawArc(leftCap, 90, 180, false, strip.paint);
                    }
                    if (FloatCompare.isEqual(currentRight, stripsWidth) && rightCap != null) {
                        canvas.drawArc(rightCap, 270, 180, false, strip.paint);
                    }

                    // Each earlier positive strip adds one gapWidth to the offset, so the strip at
                    // position k among the positive strips starts k gaps to the right of its
                    // proportional position.
                    canvas.drawRect(
                            contentRect.left + numLiveValues * gapWidth + currentLeft,
                            contentRect.top,
                            contentRect.left + numLiveValues * gapWidth + currentRight,
                            contentRect.bottom,
                            strip.paint);
                }

                currentLeft = currentRight;
                numLiveValues++;
            }
        }
    }
}
