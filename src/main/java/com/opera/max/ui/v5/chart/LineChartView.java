/*
 * Shows a series of values as a line graph with an X axis, a Y axis and a horizontally scrollable
 * area, all inflated from one layout. setData derives the Y axis top and step from the largest
 * value and gives the same top to the graph, so the points and the labels share one scale. Chart
 * colors are read from the theme manager on attach and again on each ThemeChangedEvent while the
 * view is registered on the event bus. scrollToIndex posts a smooth scroll, and detaching drops
 * that scroll if it has not run yet.
 */
package com.opera.max.ui.v5.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.opera.max.core.util.EventBus;
import com.opera.max.ui.drarino.chart.FloatCompare;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.R;

public class LineChartView extends FrameLayout {
    private LineChartAxis axisX;
    private LineChartAxis axisY;
    private LineChartGraph graph;

    HorizontalScrollView scrollView;
    /**
     * Scroll posted by scrollToIndex and not yet run; kept so a newer request or detaching can
     * remove it before it fires.
     */
    Runnable pendingScroll = null;

    private double[] data;
    private CoorGenerator coorGeneratorX;
    private CoorGenerator coorGeneratorY;

    private int[] colors = null;

    public LineChartView(Context context) {
        super(context);
        initView();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();

        LayoutInflater.from(getContext()).inflate(R.layout.v5_line_chart_view, this); // inflate child views

        axisX = (LineChartAxis)findViewById(R.id.v5_line_chart_axis_x);
        axisY = (LineChartAxis)findViewById(R.id.v5_line_chart_axis_y);
        graph = (LineChartGraph)findViewById(R.id.v5_line_chart_graph);
        scrollView = (HorizontalScrollView)findViewById(R.id.horizontal_scroll_view);

        // Placeholder ranges that stay in effect until setData supplies real ones.
        axisY.setRange(1.0, 1.0);
        axisX.setRange(28.0, 1.0);
        axisX.setIgnoreFist(false);
    }

    public void setCoorGeneratorX(CoorGenerator generator) {
        coorGeneratorX = generator;
        axisX.setCoorGenerator(coorGeneratorX);
    }

    public void setCoorGeneratorY(CoorGenerator generator) {
        coorGeneratorY = generator;
        axisY.setCoorGenerator(coorGeneratorY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        applyTheme();

        if(!isInEditMode())
            EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
            pendingScroll = null;
        }

        if(!isInEditMode())
            EventBus.unregister(this);

        super.onDetachedFromWindow();
    }

    private void applyTheme() {
        colors = ThemeManager.getInstance(getContext()).getChartColors();

        // Four colors are read below, so a shorter or missing array leaves the current colors
        // unchanged.
        if (colors == null || colors.length < 4 || axisY == null || axisX == null || graph == null)
            return;

        axisX.setLableTextColor(colors[0]);
        axisX.setLableHighLightColor(colors[3]);
        axisY.setLableTextColor(colors[0]);
        graph.setLineColor(colors[1]);
        graph.setPtLargeColor(colors[2]);
        graph.setPtSmallColor(colors[3]);
    }

    /**
     * Called through the event bus while the view is attached, and re-reads the theme colors.
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        applyTheme();
    }

    public void setData(double[] data) {
        this.data = data;
        if (data != null && data.length > 0){
            double max = data[0];
            double[] params = new double[2];
            for (int i = 1; i < data.length; i++) {
                if (data[i] > max) {
                    max = data[i];
                }
            }

            // An all-zero series gives a zero step. A maximum of 5 or less, including a negative
            // one, makes the top and the step both equal that maximum.
            if (FloatCompare.isZero(max)) {
                params[0] = max;
                params[1]  =0;
            } else if (max <= 5) {
                params[0] = max;
                params[1] = max;
            } else {
                // The step is a rounded fifth of the maximum, so the top starts at five steps.
                double m = FloatCompare.niceNumber(max / 5f);
                // lower the axis top until it lies within one step above the maximum
                double top = m * 5;
                // Example: max 23 with a step m of 10 starts at 50, drops to 40 and then 30, and
                // stops because 30 is below 33, so the axis runs to 30 in steps of 10.
                while (top >= max + m) {
                    top -= m;
                }
                params[0] = top;
                params[1] = m;
            }

            axisX.setStartFromZero(false);
            // One X position per value, one unit apart, not counting from zero.
            axisX.setRange(this.data.length, 1);
            axisY.setStartFromZero(true);
            axisY.setRange(params[0], params[1]);
            graph.setMax(params[0]);
            graph.setData(this.data);
        } else {
            // Null or empty data sets both axes and the graph maximum to zero and still hands the
            // data to the graph.
            axisX.setRange(0,0);
            axisY.setRange(0,0);
            graph.setMax(0);
            graph.setData(this.data);
        }
    }

    public final void scrollToIndex(int indedx) {
        if (indedx < 0 || data == null || indedx >= data.length)
            return;

        // The pixel offset is the X axis step length times the index; for example, index 3 with 40
        // px steps scrolls to 120.
        final int scrollX = (int) (axisX.getStepLength() * indedx);
        if (pendingScroll != null)
            this.removeCallbacks(pendingScroll);

        // The scroll is posted instead of run now, so it happens after pending layout work; only
        // the most recent request survives.
        pendingScroll = new Runnable() {
            @Override
            public final void run() {
                scrollView.smoothScrollTo(scrollX, 0);
                pendingScroll = null;
            }
        };

        post(pendingScroll);
    }
}
