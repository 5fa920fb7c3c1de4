package com.opera.max.ui.v5;

/**
 * The data saved per app that an app list sorts and groups its rows by, for the recent span and
 * for all time. Apps are given by Linux uid.
 */
public interface ListDataSource {
    long getRecentSaving(int uid);

    long getTotalSaving(int uid);
}
