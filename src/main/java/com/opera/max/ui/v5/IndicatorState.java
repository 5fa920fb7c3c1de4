package com.opera.max.ui.v5;

/**
 * What the home centre indicator shows: saving on, sleep (night) mode, or saving off.
 */
public enum IndicatorState {
    ON,
    NIGHT_MODE,
    OFF
}
