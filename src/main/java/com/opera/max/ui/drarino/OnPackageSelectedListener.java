/*
 * Listener told which traffic package the user selected.
 */
package com.opera.max.ui.drarino;

import com.opera.max.core.traffic_package.TrafficPackageRef;

public interface OnPackageSelectedListener {
    void onPackageSelected(final TrafficPackageRef p0);
}
