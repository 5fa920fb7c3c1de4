/*
 * Shows a pie chart of traffic data fed by a ChartController, or a centred message when there is
 * no data. A PieChartConfig built on that controller supplies the entries, configured to merge
 * small shares with a 0.06 threshold, keep at most four entries and add an others entry. showData
 * rebuilds the dataset and series each time the controller reports new data, the interest changes,
 * or theme colours are reloaded. Attaching and detaching send show, hide and remove events to the
 * controller and manage the theme-change subscription. In the layout editor no controller is
 * created and random entries are drawn instead.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.ChartController;
import com.opera.max.core.web.ChartListener;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.drarino.max.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

public class BoostPieChart extends FrameLayout implements ChartListener {

    /**
     * Chooses which data the config reports and which empty message is shown; starts as traffic
     * saved.
     */
    private InterestType interest;
    private ThmTextView emptyText;
    b.a.a_2 pieView;
    final b.a.c.a_2 pieSeries;
    final b.a.b.a_2 pieDataset;
    private PieChartRenderer renderer;
    private PieChartConfig chartConfig;

    /**
     * Pushes the interest into the config and redraws at once; chartConfig exists only outside the
     * layout editor.
     */
    public void setInterest(InterestType interest) {
        this.interest = interest;
        chartConfig.interest = interest;
        showData(chartConfig.getData());
    }

    /**
     * Clears the dataset and series, then adds one entry and one series item per pair, in list
     * order, each formatted as a percentage and coloured from themeColors; a null or empty list
     * hides the chart and shows a message chosen by interest.
     */
    private void showData(List<Pair<String, Float>> dataList) {
        if (dataList != null && dataList.size() > 0) {
            emptyText.setVisibility(View.GONE);
            pieView.setVisibility(View.VISIBLE);
            pieDataset.a();
            pieSeries.c();

            for (Pair<String, Float> data : dataList) {
                pieDataset.a(data.first, data.second.floatValue());
                b.a.c.b_2 item = new b.a.c.b_2();
                item.a(NumberFormat.getPercentInstance());
                // The colour index is (pieDataset.b() - 1) modulo (length - 1), so with five
                // colours it stays within 0..3 and the last colour is left out here;
                // loadThemeColors passes that one to pieSeries.b.
                item.a(themeColors[(pieDataset.b() - 1) % (themeColors.length - 1)]);
                pieSeries.a(item);
            }
            pieView.d();
        } else {
            emptyText.setVisibility(View.VISIBLE);
            pieView.setVisibility(View.GONE);
            if (interest == InterestType.TRAFFIC_USED) {
                emptyText.setText(R.string.IDS_V5_NO_TRAFFIC_USED);
            } else {
                emptyText.setText(R.string.IDS_V5_NO_DATA);
            }
        }
    }

    // Fills the chart with random sample data for the layout editor
    private void showRandomData() {
        // Count is 3 to length + 1: nextInt(length - 1) gives 0..length - 2, so with five colours
        // there are 3 to 6 entries.
        pieDataset.a();
        pieSeries.c();
        Random random = new Random();
        int count = random.nextInt(themeColors.length - 1) + 3;
        for (int i = 0; i < count; i++) {
            StringBuilder builder = new StringBuilder();
            // Names are 1 to 10 random lowercase ASCII letters.
            int len = random.nextInt(10) + 1;
            for (int j = 0; j < len; j++) {
                builder.append((char) (random.nextInt(26) + 97));
            }
            float value = random.nextFloat();
            String name = builder.toString();
            pieDataset.a(name, value);
            b.a.c.b_2 item = new b.a.c.b_2();
            item.a(NumberFormat.getPercentInstance());
            item.a(themeColors[(pieDataset.b() - 1) % (themeColors.length - 1)]);
            pieSeries.a(item);
        }
        pieView.d();
    }

    /**
     * Pie palette from the theme; null until loaded, and applied only when it has at least five
     * entries.
     */
    private int[] themeColors;

    private ChartController chartController;

    @Override
    public final void onDataChanged() {
        showData(chartConfig.getData());
    }

    /**
     * Forwards a lifecycle event to the controller.
     */
    private void updateVisibility(AppEventType appEventType) {
        chartController.handleEvent(appEventType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            loadThemeColors();
            EventBus.register(this);
            // Reports SHOW only if the view and its window are visible at attachment, otherwise
            // HIDE.
            updateVisibility(isShown() && getWindowVisibility() == VISIBLE ?
                    AppEventType.SHOW : AppEventType.HIDE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing is sent in the layout editor, where no controller exists.
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            EventBus.unregister(this);
            updateVisibility(AppEventType.REMOVE);
        }
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        loadThemeColors();
    }

    /**
     * A palette shorter than five is ignored, leaving the previous colours and data untouched;
     * otherwise its last colour goes to pieSeries.b, replacing the white set in init, and the
     * chart is redrawn from the config.
     */
    private void loadThemeColors() {
        themeColors = ThemeManager.getInstance(getContext()).getPieColors();
        if (themeColors != null && themeColors.length >= 5) {
            if (pieSeries != null) {
                pieSeries.b(themeColors[themeColors.length - 1]);
            }
            onDataChanged();
        }
    }

    public BoostPieChart(Context context) {
        super(context);
        this.interest = InterestType.TRAFFIC_SAVED;
        this.themeColors = null;
        this.pieSeries = new b.a.c.a_2();
        this.pieDataset = new b.a.b.a_2("");
        init(context);
    }

    public BoostPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.interest = InterestType.TRAFFIC_SAVED;
        this.themeColors = null;
        this.pieSeries = new b.a.c.a_2();
        this.pieDataset = new b.a.b.a_2("");
        init(context);
    }

    public BoostPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.interest = InterestType.TRAFFIC_SAVED;
        this.themeColors = null;
        this.pieSeries = new b.a.c.a_2();
        this.pieDataset = new b.a.b.a_2("");
        init(context);
    }

    /**
     * Configures the series, wraps dataset and series in a PieChartRenderer with margins, adds the
     * chart view filling the frame and a tap handler, then branches on edit mode.
     */
    private void init(Context context) {
        Resources resources = context.getResources();
        pieSeries.t();
        pieSeries.D();
        pieSeries.F();
        pieSeries.a(resources.getDimension(R.dimen.drarino_pie_chart_unit));
        pieSeries.b(Color.WHITE);
        pieSeries.r();
        pieSeries.z();
        pieSeries.x();
        pieSeries.k();
        pieSeries.b(1.0F);
        renderer = new PieChartRenderer(pieDataset, pieSeries);

        renderer.setMargins(resources.getDimension(R.dimen.drarino_pie_chart_margins_left_right),
                resources.getDimension(R.dimen.drarino_pie_chart_margins_top_bottom));
        pieView = new b.a.a_2(getContext(), renderer);

        addView(pieView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Toggles the highlight of the tapped slice and clears all others
        pieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Does nothing when the tap hits no slice.
                b.a.b.c selectedPoint = pieView.getCurrentSeriesAndPoint();
                if (selectedPoint != null) {
                    int selectedIndex = selectedPoint.a;
                    int count = pieDataset.b();
                    for (int i = 0; i < count; i++) {
                        b.a.c.b_2 item = pieSeries.a(i);
                        // item.a() is read before being overwritten, so a second tap on the same
                        // slice clears its flag, and tapping another slice clears every other one.
                        item.a(i == selectedIndex && !item.a());
                    }
                    pieView.d();
                }
            }
        });

        // The layout editor gets random data straight away, using the same five-colour rule as
        // loadThemeColors.
        if (isInEditMode()) {
            themeColors = ThemeManager.getInstance(getContext()).getPieColors();
            if (themeColors != null && themeColors.length >= 5) {
                if (pieSeries != null) {
                    pieSeries.b(themeColors[themeColors.length - 1]);
                }
                showRandomData();
            }
        } else {

            // The controller is started at construction, not at attachment, and is given this view
            // as its listener, so onDataChanged can be called whenever it has new data.
            chartController = new ChartController(context, ChartSettings.BOOST_PIE, this);
            chartController.start();
            chartConfig = new PieChartConfig(this, chartController);
            chartConfig.mergeSmall = true;
            chartConfig.minShare = 0.06F;
            chartConfig.interest = InterestType.TRAFFIC_SAVED;
            chartConfig.maxEntries = 4;
            chartConfig.showOthers = true;

            // The chart stays hidden until showData receives non-empty data; the empty text is
            // added after it, so it is drawn on top.
            pieView.setVisibility(GONE);
            emptyText = new ThmTextView(context);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setThmTextColorID(3);
            addView(emptyText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            // Loads colours last, after emptyText exists, because a valid palette triggers
            // showData, which uses emptyText.
            loadThemeColors();
        }
    }

    public void setTitle(String title) {
        pieSeries.a(title);
    }
}
