/*
 * States a list can be in, from loading to expanded.
 */
package com.opera.max.ui.v2;

enum ListState {
    LOADING, EMPTY, COLLAPSED, EXPANDED, FORCED_EXPANDED, NOTHING_TO_EXPAND
}
