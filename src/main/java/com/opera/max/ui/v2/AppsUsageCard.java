package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.ChartController;
import com.opera.max.core.web.ChartListener;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.ui.v5.theme.ThmProgressBar;
import com.opera.max.ui.v5.theme.ThmTextView;
import com.opera.max.web.ApplicationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A ranking of the apps with the most traffic over a span: one row per app with its icon, name,
 * amount and a bar relative to the first app. It ranks by saved bytes or by used bytes. The data
 * come from a ChartController, which loads while the card is shown (SHOW) and stops on HIDE;
 * REMOVE releases it.
 */
public class AppsUsageCard extends LinearLayout implements ChartListener {
    /** At most this many apps are listed. */
    private static final int MAX_ROWS = 10;
    private static final int BAR_MAX = 1000;
    private static final int ICON_DP = 32;
    private static final int PADDING_DP = 8;

    private ChartController controller;
    private ChartListener dataListener;
    private AppIconProvider iconProvider;
    private boolean savingMode;

    public AppsUsageCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AppsUsageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AppsUsageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * Starts loading the apps' traffic over the span. The optional listener hears of each load
     * after the rows are rebuilt. Calling init again replaces the earlier controller.
     */
    public void init(final TimeSpan span, ChartListener listener) {
        if (controller != null) {
            controller.handleEvent(AppEventType.REMOVE);
        }
        dataListener = listener;
        controller = new ChartController(getContext(), new ChartSettings() {
            @Override
            public TimeSpan getTimeSpan() {
                return span;
            }
        }, this);
        controller.start();
    }

    /**
     * The provider of the app icons; without one the rows show no icon.
     */
    public void setIconsCache(AppIconProvider provider) {
        iconProvider = provider;
        rebuildRows();
    }

    /**
     * True ranks by saved bytes, false by used bytes.
     */
    public void setShowDataTypeSaving(boolean saving) {
        if (savingMode != saving) {
            savingMode = saving;
            rebuildRows();
        }
    }

    /**
     * Passes the screen's state on to the loader: SHOW follows the data, HIDE pauses, REMOVE
     * releases it for good.
     */
    public void onEvent(AppEventType state) {
        if (controller != null) {
            controller.handleEvent(state);
        }
    }

    @Override
    public void onDataChanged() {
        rebuildRows();
        if (dataListener != null) {
            dataListener.onDataChanged();
        }
    }

    @Override
    public void onChartDataLoaded() {
        if (dataListener != null) {
            dataListener.onChartDataLoaded();
        }
    }

    private long valueOf(AppUsage usage) {
        return savingMode ? usage.getSaved() : usage.getUsed();
    }

    private void rebuildRows() {
        removeAllViews();
        if (controller == null) {
            return;
        }
        List<AppUsage> ranked = new ArrayList<AppUsage>();
        for (AppUsage usage : controller.getAppUsages()) {
            if (!ApplicationManager.isSpecialUid(usage.getUid()) && valueOf(usage) > 0) {
                ranked.add(usage);
            }
        }
        Collections.sort(ranked, new Comparator<AppUsage>() {
            @Override
            public int compare(AppUsage a, AppUsage b) {
                long va = valueOf(a);
                long vb = valueOf(b);
                return va < vb ? 1 : (va == vb ? 0 : -1);
            }
        });
        if (ranked.size() > MAX_ROWS) {
            ranked = ranked.subList(0, MAX_ROWS);
        }
        // The card stays out of sight while it has nothing to rank.
        setVisibility(ranked.isEmpty() ? GONE : VISIBLE);
        if (ranked.isEmpty()) {
            return;
        }
        long max = valueOf(ranked.get(0));
        for (AppUsage usage : ranked) {
            addView(createRow(usage, max));
        }
    }

    private LinearLayout createRow(AppUsage usage, long max) {
        Context context = getContext();
        int padding = dp(PADDING_DP);
        int iconSize = dp(ICON_DP);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        if (iconProvider != null) {
            icon.setImageDrawable(iconProvider.getIcon(usage.getUid()));
        }
        row.addView(icon, new LayoutParams(iconSize, iconSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        TextView name = new ThmTextView(context);
        name.setSingleLine(true);
        name.setText(ApplicationManager.getInstance().getAppName(usage.getUid()));
        line.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView amount = new ThmTextView(context);
        amount.setText(DataSizeFormatter.format(valueOf(usage)));
        line.addView(amount, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        texts.addView(line);

        ProgressBar bar = new ThmProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(BAR_MAX);
        bar.setProgress(max <= 0 ? 0 : (int) (valueOf(usage) * BAR_MAX / max));
        texts.addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        row.addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
