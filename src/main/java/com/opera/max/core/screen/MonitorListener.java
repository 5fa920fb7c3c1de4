package com.opera.max.core.screen;

/**
 * Told by ScreenMonitor when the screen turns on or off.
 */
public interface MonitorListener {
    void onScreenStateChanged(boolean screenOn);
}
