package com.opera.max.ui.v5;

/**
 * The wave animation a FreeWifiWaveButton plays for the current free Wi-Fi step. NONE plays none.
 */
public enum WaveAnimationType {
    NONE,
    SCANNING,
    QUERYING,
    CONNECTING,
    CONNECTED
}
