package com.opera.max.ui.v5;

import com.opera.max.web.AppInfo;

/**
 * An installed app with its entry in the app-rating table: the share of traffic it is expected to
 * save and the table's second rating.
 */
final class AppSavePrediction {
    final AppInfo app;
    final float saved;
    final float rating;

    AppSavePrediction(AppInfo app, float saved, float rating) {
        this.app = app;
        this.saved = saved;
        this.rating = rating;
    }
}
