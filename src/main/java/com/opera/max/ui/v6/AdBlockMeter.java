package com.opera.max.ui.v6;

/**
 * The ad-block meter whose result the result screen shows.
 */
public class AdBlockMeter {
}
