/*
 * Names what triggered a network list refresh: scan, query, saved configuration or connection
 * state.
 */
package com.opera.max.wifi;

public enum UpdateSource {
    SCAN, QUERY, CONFIG, NETWORK
}
