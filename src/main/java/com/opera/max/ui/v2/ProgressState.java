/*
 * Plain holder of the max, progress and indeterminate values that buildNotification passes to
 * RemoteViews.setProgressBar.
 */
package com.opera.max.ui.v2;

final class ProgressState {
    boolean indeterminate;
    int max;
    int progress;

    private ProgressState() {
    }
}
