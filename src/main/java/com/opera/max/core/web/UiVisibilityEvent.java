package com.opera.max.core.web;

/**
 * Posted on the event bus when the app's screens as a whole came to the front (visible) or all
 * went to the background.
 */
public class UiVisibilityEvent {
    public final boolean visible;

    public UiVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
