package com.opera.max.traffic_package;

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
