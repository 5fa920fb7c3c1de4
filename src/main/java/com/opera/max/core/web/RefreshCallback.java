package com.opera.max.core.web;

/**
 * A view whose loading follows the visibility events (SHOW, HIDE, REMOVE) of the screen or list
 * that holds it. Both methods have defaults, so a view overrides the form it needs, or none when
 * it handles the events itself: onEvent passes on to onStateChanged.
 */
public interface RefreshCallback {
    default void onEvent(AppEventType event) {
        onStateChanged(event);
    }

    default void onStateChanged(AppEventType event) {
    }
}
