/*
 * Tracks one traffic query on behalf of a host and turns its result into display strings. load
 * cancels any earlier query and creates a new one for the given AppTraffic. The query covers a
 * DataRange built from this card's kind and the app's traffic filter, and the text is formatted at
 * once. When the query's callback fires, refreshText reformats, and the host is notified only if
 * the headline changed.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.core.web.QueryResult;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.core.web.WebStatsResult;

public class TrafficStatusCard {
    protected final TrafficStatusHost host;
    private final int kind;
    boolean online;
    String headline;
    String detail;
    String summary;
    TrafficQuery request;
    boolean forceRefresh;
    /**
     * Runs refreshText on each query result and calls the host only when the headline text
     * actually changed.
     */
    private final QueryCallback callback = new QueryCallback() {
        @Override
        public final void onQueryResult(QueryResult result) {
            if (refreshText()) {
                host.onStatusChanged(TrafficStatusCard.this);
            }
        }
    };

    protected TrafficStatusCard(TrafficStatusHost hostApp, int kind) {
        this.online = true;
        this.host = hostApp;
        this.kind = kind;
    }

    protected final void load(AppTraffic appTraffic) {
        if (this.request != null) {
            this.request.cancel();
        }
        this.request = TrafficQueryFactory.getInstance(this.host.getContext()).createQuery(appTraffic, DataRange.create(this.kind, AppManager.getInstance(this.host.getContext()).getTrafficFilter()), this.callback);
        // The current forceRefresh value is copied into each new request, so it has to be set
        // before load or refresh to take effect.
        this.request.setForceRefresh(this.forceRefresh);
        refreshText();
    }

    /**
     * Reloads with the AppTraffic of the current request, so load must have run at least once
     * before this is called.
     */
    public final void refresh() {
        load(this.request.appTraffic);
    }

    final boolean refreshText() {
        boolean changed = false;
        WebStatsResult result = this.request.getResult();
        this.online = result.isOnline();
        // Both strings take used bytes as the scale and unit reference, so headline and detail
        // share one unit. detail is recomputed only together with a new headline.
        String text = ByteConverter.formatValue(result.getUsedBytes(), result.getUsedBytes(), false)
                + ByteConverter.formatUnit(result.getUsedBytes());
        if (!FormatUtils.areEqual(this.headline, text)) {
            this.headline = text;
            this.detail = ByteConverter.formatValue(result.getSavedBytes(), result.getUsedBytes(), false)
                    + ByteConverter.formatUnit(result.getUsedBytes());
            changed = true;
        }
        return changed;
    }
}
