/*
 * Shows a floating label with the formatted traffic total, kept current by a live TrafficQuery.
 * When attached, the view starts the query and listens for a few preferences; when detached, it
 * removes both, in reverse order. Query results and those preference changes both just redraw the
 * label from the current result, while a data change rebuilds the query. A tap opens the app's
 * home page and tells FloWinManager that the floating window is no longer visible.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.core.web.QueryResult;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.ui.PageId;

public class FloWinUsedTrafficView extends LinearLayout {

    @InjectView(R.id.homepage_traffic_saved)
    private TextView mTrafficSaved;

    private TrafficQuery trafficQuery;
    /**
     * These four keys only reformat the label from the query's current result; they don't restart
     * the query.
     */
    private final PreferenceListener trafficListener = new PreferenceListener() {
        @Override
        public void onPreferenceChanged(PreferenceKey key, boolean isTemporarilyChanged) {
            switch (key) {
                case TURBO_SERVICE_AVAILABLE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case VPN_DIRECT_MODE:
                case SHOW_WIFI_TRAFFIC:
                    refreshSavedText();
                    break;
            }
        }
    };

    public FloWinUsedTrafficView(Context context) {
        super(context);
    }

    public FloWinUsedTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinUsedTrafficView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label field is set during injection, so refreshSavedText must not run before
        // inflation ends.
        ButterKnife.inject(this);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PageIntents.createPageIntent(PageId.HomePage);
                BoostApplication.getAppContext().startActivity(intent);
                UiEventReporter.reportFloWinHomeShow();

                // Passing false lets FloWinManager remove the main view now or later, depending on
                // the show mode.
                FloWinManager.getInstance().onVisibilityChanged(false);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor preview, where no app services exist.
        if (!isInEditMode()) {
            startQuery();
            AppManager.getInstance().addListener(trafficListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (!isInEditMode()) {
            AppManager.getInstance().removeListener(trafficListener);
            releaseQuery();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Closes the old query before dropping it, so replaced queries don't keep refreshing.
     */
    private void releaseQuery() {
        if (trafficQuery != null) {
            trafficQuery.close();
            trafficQuery = null;
        }
    }

    /**
     * Each call replaces the live query. Each result redraws the label, and each data change
     * rebuilds the query.
     */
    final void startQuery() {
        // The old query is closed first, so only one query ever calls back into this view.
        releaseQuery();
        DataRange range = DataRange.create(-3, AppManager.getInstance().getTrafficFilter());

        TrafficQuery query = TrafficQueryFactory.getInstance().createQuery(
                AppTraffic.getTotalTraffic(),
                range, new QueryCallback() {
            @Override
            public void onQueryResult(QueryResult result) {
                refreshSavedText();
            }

        });
        query.setDataChangeListener(new InvalidationListener() {
            @Override
            public void onInvalidated() {
                startQuery();
            }
        });
        query.setAutoRefresh(true);

        this.trafficQuery = query;
        // Run once here because the new query may already hold a loaded result.
        refreshSavedText();
    }

    public final void refreshSavedText() {
        // Returns with no change until a query exists, has loaded and has a result, so the label
        // keeps its last text.
        if (trafficQuery == null || !trafficQuery.isLoaded() || !trafficQuery.hasResult()) {
            return;
        }
        String usedTrafficString = ByteFormatter.formatBytes(ByteConverter.convert(trafficQuery
                .getResult().getValue()));
        mTrafficSaved.setText(usedTrafficString);
    }


}
