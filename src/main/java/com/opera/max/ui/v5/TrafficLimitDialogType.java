/*
 * Single-value enum naming a type of daily traffic limit setting dialog.
 */
package com.opera.max.ui.v5;

enum TrafficLimitDialogType {
    POP_DAILY_TRAFFIC_LIMIT_SETTING_DIALOG
}
