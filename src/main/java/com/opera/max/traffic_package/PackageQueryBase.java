package com.opera.max.traffic_package;

import com.opera.max.traffic_package.ct.CtQueryProvider;

/**
 * Base of the carriers' package queries: holds the query's config and hands its steps and
 * consent requests to the owner's PackageQueryCallback.
 */
public abstract class PackageQueryBase {
    protected final PackageQueryConfig config;
    private final PackageQueryCallback callback;

    protected PackageQueryBase(PackageQueryConfig config, PackageQueryCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    /**
     * The query of the given kind for a screen that runs it: the two callbacks both hear its
     * steps and consent requests while the screen is the query's owner. Only the China Telecom
     * query is run this way.
     */
    public static PackageQueryBase create(PackageQueryType type, PackageQueryCallback stateCallback,
            PackageQueryCallback callback) {
        if (type != PackageQueryType.CT) {
            throw new IllegalArgumentException(type.name());
        }
        return CtQueryProvider.getInstance().open(stateCallback, callback);
    }

    public final PackageQueryConfig getConfig() {
        return config;
    }

    /**
     * The owner's answer to onConfirmRequested: true goes on, false ends the query.
     */
    public final void confirm(boolean confirmed) {
        onResult(confirmed);
    }

    protected final void notifyStateChanged(QueryState state) {
        callback.onStateChanged(this, state);
    }

    protected final void requestConfirm(QueryState state) {
        callback.onConfirmRequested(this, state);
    }

    protected abstract void onResult(boolean success);

    /**
     * Sets who hears the result, starting a query when none runs.
     */
    public abstract void setListener(PackageQueryListener listener);

    /**
     * Reads the stored settings again.
     */
    public abstract void reload();
}
