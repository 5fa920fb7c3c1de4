/*
 * States AppsListAdapter uses to choose the row count and which placeholder or toggle row appears.
 */
package com.opera.max.ui.v5;

enum ExpandState {LOADING, EMPTY, COLLAPSED, EXPANDED, FORCED_EXPANDED, NOTHING_TO_EXPAND}
