/*
 * A StripChart whose strip colors come from a theme palette chosen by an XML attribute. Segment
 * values are set by StripSegmentType ordinal, which indexes the strips built in palette order.
 * While attached the chart is registered on EventBus, and ThemeChangedEvent recolors the existing
 * strips in place.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.R;

public class DataUsageStripChart extends StripChart {
    /**
     * Stays -1 when no attribute is given; this value is still passed to ThemeManager.getColors.
     */
    private int colorIndex = -1;

    public DataUsageStripChart(Context context) {
        super(context);

        applyColors(context, null);
    }

    public DataUsageStripChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyColors(context, attrs);
    }

    public DataUsageStripChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyColors(context, attrs);
    }

    public final void setUsed(float used, boolean roaming) {
        // Roaming usage goes into the USED_ROAMING segment instead of USED, so it takes that
        // strip's color.
        setStripValue(
                (roaming ? StripSegmentType.USED_ROAMING.ordinal() : StripSegmentType.USED
                        .ordinal()),
                used);
    }

    public void setSaved(float saved) {
        setStripValue(StripSegmentType.SAVED.ordinal(), saved);
    }

    public void setPadding(float padding) {
        setStripValue(StripSegmentType.PADDING.ordinal(), padding);
    }

    private void applyColors(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray stripChartColorsArray = context.obtainStyledAttributes(attrs,
                    R.styleable.ThmStripChartColor);
            colorIndex = stripChartColorsArray.getInt(0, -1);
            stripChartColorsArray.recycle();
        }

        // Clearing first makes the list hold exactly one strip per palette color, in order. An
        // empty palette leaves no strips.
        int[] colors = ThemeManager.getInstance(getContext()).getColors(colorIndex);

        strips.clear();
        invalidate();

        assert (colors.length > 0);
        if (colors.length > 0) {
            for (int color : colors) {
                strips.add(new Strip(color));
            }
        }

        setGapWidth(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Registration is paired with unregistering on detach and is skipped in the layout
            // editor.
            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            EventBus.unregister(this);
        }

        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        int[] colors = ThemeManager.getInstance(getContext()).getColors(colorIndex);
        // Recolors only when the new palette matches the strip count. A null palette, or one of a
        // different size, leaves the old colors, because strips are never rebuilt here.
        if (colors == null || colors.length != strips.size()) {
            return;
        }

        for (int i = 0; i < colors.length; i++) {
            strips.get(i).setColor(colors[i]);
        }

        invalidate();
    }
}
