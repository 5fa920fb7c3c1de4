/*
 * Records a roaming change found while scanning state samples: when it began, whether the newer
 * side was home, and whether it still counts.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.WebPolicy;

final class RoamingState {

    final boolean atHome;
    final long startTime;
    boolean active;

    RoamingState(long startTime, boolean atHome) {
        this.active = true;
        this.startTime = startTime;
        this.atHome = atHome;
    }

    static boolean isRoamingChange(WebPolicy webPolicy1, WebPolicy webPolicy2) {
        // Two policies count as a change only when they are different constants and neither is
        // unknown.
        return webPolicy1 != webPolicy2 && !webPolicy1.isUnknown() && !webPolicy2.isUnknown();
    }
}
