package com.opera.max.core.web;

import com.opera.max.web.AppInfo;

/**
 * The image compression level of an app, from 1 (low) to 3 (high). An app without a level of its
 * own has the default level.
 */
public final class CompressionSettings {
    /** The level of apps that were never given one: medium. */
    public static final int DEFAULT_LEVEL = 2;

    private CompressionSettings() {
    }

    public static int getLevel(AppInfo app) {
        int level = app.getCompressionLevel();
        return level > 0 ? level : DEFAULT_LEVEL;
    }

    public static void setLevel(int level, AppInfo app) {
        app.setCompressionLevel(level);
    }
}
