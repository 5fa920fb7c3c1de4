package com.opera.max.core.web;

import android.view.View;

/**
 * Posted on the event bus when a ranking view has rebuilt its entries from the usage store.
 */
public final class RankingUpdateEvent {
    /** The ranking view that was rebuilt. */
    public final View source;

    public RankingUpdateEvent(View source) {
        this.source = source;
    }
}
