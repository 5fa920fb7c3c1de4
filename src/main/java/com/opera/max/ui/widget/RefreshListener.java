package com.opera.max.ui.widget;

/**
 * Told when the user pulls a PullRefreshBaseView down far enough and lets go.
 */
public interface RefreshListener {
    void onRefresh();
}
