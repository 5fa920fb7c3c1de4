/*
 * Draws one vertical bar whose height is a 0-to-1 fraction of the available height, optionally
 * with a centred text label above it. Width ratio, colours and label settings come from XML
 * attributes at construction; the bar colours and the label colour are then replaced from the
 * theme manager on attachment and on every theme change event. onLayout records the view's bounds,
 * getMaxBarHeight subtracts the label area from them, and onDraw places the bar against the bottom
 * edge.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.R;

public class BarView extends View {

    /**
     * Label text size in pixels, also reserved above the bar; set only when labels are on.
     */
    private float labelHeight;

    /**
     * Fraction of getMaxBarHeight, clamped to 0..1; zero draws nothing.
     */
    private float relativeBarHeight;

    private ColorStateList barColors;

    /**
     * Bar width as a fraction of the view width, capped at 1; the bar is centred horizontally.
     */
    private float widthRatio;

    /**
     * Local view rectangle set in onLayout; all zero before the first layout, so getMaxBarHeight
     * returns 0 until then.
     */
    private final RectF bounds;

    private Paint labelPaint;

    /**
     * Gap in pixels between the bar top and the label baseline, counted twice in getMaxBarHeight.
     */
    private float verticalPadding;

    /**
     * Colour used for the label text, not for the bar.
     */
    private int barColor;

    private boolean showLabel;

    private String text;

    private final Paint barPaint;

    /**
     * Takes the label colour from the theme colour list chosen by themeTextColor and replaces
     * barColors with the first theme bar colour, so a bar colour from XML only lasts until
     * attachment.
     */
    private void applyTheme() {
        int color = ThemeManager.getInstance(getContext()).getColorStateList2(themeTextColor).getDefaultColor();
        barColor = color;
        // The label paint exists only when labels are shown
        if (labelPaint != null) {
            labelPaint.setColor(barColor);
        }
        barColors = ColorStateList.valueOf(ThemeManager.getInstance(getContext()).getBarColors()[0]);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTheme();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        applyTheme();
    }

    public BarView(Context context) {
        super(context);
        this.themeTextColor = 0;
        this.barPaint = new Paint();
        this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.showLabel = false;
        this.widthRatio = 1.0F;
        this.barColors = ColorStateList.valueOf(Color.rgb(255, 255, 255));
        this.readAttributes(context, null, 0);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.themeTextColor = 0;
        this.barPaint = new Paint();
        this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.showLabel = false;
        this.widthRatio = 1.0F;
        this.barColors = ColorStateList.valueOf(Color.rgb(255, 255, 255));
        this.readAttributes(context, attrs, 0);
    }

    public BarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.themeTextColor = 0;
        this.barPaint = new Paint();
        this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.showLabel = false;
        this.widthRatio = 1.0F;
        this.barColors = ColorStateList.valueOf(Color.rgb(255, 255, 255));
        this.readAttributes(context, attrs, defStyle);
    }

    /**
     * Theme colour id from the ThmTextColor attribute, 0 by default; applyTheme uses it to pick
     * the label colour.
     */
    private int themeTextColor;

    public void setRelativeBarHeight(float relativeBarHeight) {
        // Example: 1.4 becomes 1 and -0.2 becomes 0.
        this.relativeBarHeight = Math.max(0.0F, Math.min(1.0F, relativeBarHeight));
        this.invalidate();
    }

    public void setText(String text) {
        this.text = text;
        this.invalidate();
    }

    /**
     * With labels, two paddings and the label height are reserved above the bar; e.g. a
     * 100-pixel-tall view with 8-pixel padding and a 20-pixel label leaves 100 - (16 + 20) = 64
     * pixels, never less than 0.
     */
    public float getMaxBarHeight() {
        float maxBarHeight = this.bounds.bottom - this.bounds.top;

        if (showLabel) {
            maxBarHeight -= 2 * this.verticalPadding + this.labelHeight;
            maxBarHeight = Math.max(0, maxBarHeight);
        }

        return maxBarHeight;
    }

    @Override
    protected void drawableStateChanged() {
        // Redraws so the bar takes the colour for the new state from barColors.
        super.drawableStateChanged();
        this.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are local, so left and top stay 0.
        this.bounds.left = 0.0F;
        this.bounds.top = 0.0F;
        this.bounds.right = right - left;
        this.bounds.bottom = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At zero height nothing, not even the label, is drawn.
        if (this.relativeBarHeight > 0.0F) {
            this.barPaint.setColor(this.barColors.getColorForState(this.getDrawableState(),
                    this.barColors.getDefaultColor()));
            float barHeight = this.relativeBarHeight * this.getMaxBarHeight();
            float maxWidth = this.bounds.right - this.bounds.left;
            float width = this.widthRatio * maxWidth;
            // Centres the bar: a 40-pixel-wide view with widthRatio 0.5 gives a 20-pixel bar
            // starting at 10.
            float barLeft = this.bounds.left + (maxWidth - width) / 2.0F;
            float barRight = barLeft + width;
            float barTop = this.bounds.bottom - barHeight;
            float barBottom = this.bounds.bottom;
            float minVisibleHeight = DisplayUtil.dpToPx(1.0F);

            // A very small fraction still draws a bar at least 1 dp tall, extending upward from
            // the bottom.
            if (barBottom - barTop < minVisibleHeight) {
                barTop = barBottom - minVisibleHeight;
            }

            canvas.drawRect(barLeft, barTop, barRight, barBottom, this.barPaint);
            if (this.showLabel && !TextUtils.isEmpty(this.text)) {
                float xPos = this.bounds.left + maxWidth / 2.0F;
                // The label baseline sits verticalPadding above the bar top, so the label moves
                // with the bar.
                float yPos = barTop - this.verticalPadding;
                canvas.drawText(this.text, xPos, yPos, this.labelPaint);
            }
        }
    }

    /**
     * Without attrs only the paint style is set and the constructor defaults stay. The label paint
     * is created only when showLabel is true, which is why applyTheme checks it for null.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drarino_flow_chart_bar, defStyle, 0);
            this.barColors = a.getColorStateList(0);
            // Capped at 1 so the bar never exceeds the view width.
            this.widthRatio = Math.min(1.0F, a.getFloat(5, 1.0F));
            this.showLabel = a.getBoolean(1, false);

            if (this.showLabel) {
                Resources res = context.getResources();
                this.barColor = a.getColor(3, -16711681);
                this.labelHeight = a.getDimensionPixelSize(2, res.getDimensionPixelOffset(R.dimen.drarino_chart_bar_label_height));
                this.verticalPadding = a.getDimensionPixelSize(4, res.getDimensionPixelOffset(R.dimen.drarino_chart_bar_label_text_padding));
                this.labelPaint = new Paint();
                this.labelPaint.setTextSize(this.labelHeight);
                this.labelPaint.setColor(this.barColor);
                this.labelPaint.setTextAlign(Paint.Align.CENTER);
            }

            a.recycle();
            // A second lookup reads the theme colour id from a separate styleable, keeping the
            // current value as the default.
            a = context.obtainStyledAttributes(attrs, R.styleable.ThmTextColor);
            this.themeTextColor = a.getInt(0, this.themeTextColor);
            a.recycle();
        }

        this.barPaint.setStyle(Paint.Style.FILL);
    }
}
