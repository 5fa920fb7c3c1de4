/*
 * Three usage card states, FETCHING_DATA through DISPLAY_USAGE.
 */
package com.opera.max.ui.v2;

enum UsageCardState {
    FETCHING_DATA, NO_DATA_USAGE, DISPLAY_USAGE
}
