package com.opera.max.ui.v5;

/**
 * Told by an app list's header when the user picks another sort order.
 */
public interface SortModeChangeListener {
    void onSortModeChanged();
}
