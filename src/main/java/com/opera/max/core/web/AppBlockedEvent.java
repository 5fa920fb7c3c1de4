package com.opera.max.core.web;

import com.opera.max.web.AppInfo;

/**
 * Posted on the event bus when an app's network access was blocked, naming the app.
 */
public class AppBlockedEvent {
    public final AppInfo app;

    public AppBlockedEvent(AppInfo app) {
        this.app = app;
    }
}
