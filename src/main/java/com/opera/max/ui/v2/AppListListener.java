package com.opera.max.ui.v2;

/**
 * A view or preference shown beside an app list, which the list's owner may tell of what happens
 * to the list.
 */
public interface AppListListener {
    /** What happened to the list. */
    enum ListAction {
        REMOVE
    }
}
