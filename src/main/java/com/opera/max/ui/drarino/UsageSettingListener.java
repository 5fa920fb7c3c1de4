package com.opera.max.ui.drarino;

/**
 * The OK target of the usage setting dialog: when set, OK checks and takes the typed total and
 * used amounts.
 */
public interface UsageSettingListener {
}
