package com.opera.max.core.web;

import android.graphics.drawable.Drawable;

/**
 * Posted on the event bus when an app icon has been loaded. Listeners read the app under either
 * id or appId and the icon under either icon or drawable; the pairs always hold the same value.
 */
public class IconUpdateEvent {
    /** Outcome of the icon load. */
    public enum Status {
        LOADED, FAILED;

        public boolean isValid() {
            return this == LOADED;
        }
    }

    public final int id;
    public final int appId;
    public final Drawable icon;
    public final Drawable drawable;
    public final Status status;

    public IconUpdateEvent(int appId, Drawable icon, Status status) {
        this.id = appId;
        this.appId = appId;
        this.icon = icon;
        this.drawable = icon;
        this.status = status;
    }
}
