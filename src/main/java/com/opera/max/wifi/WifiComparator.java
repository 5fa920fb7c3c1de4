/*
 * Orders scan entries for display. Connected entries sort ahead, then entries ready to connect
 * come before the rest, and remaining ties go to the stronger signal level first.
 */
package com.opera.max.wifi;

import java.util.Comparator;

public final class WifiComparator implements Comparator {

    @Override
    public final int compare(Object firstObject, Object secondObject) {
        // Stays -1 when first is connected, so a connected first entry sorts ahead whatever second
        // is.
        int ret = -1;

        ScanEntry first = (ScanEntry) firstObject;
        ScanEntry second = (ScanEntry) secondObject;
        if (!first.connected) {
            if (second.connected) {
                ret = 1;
            } else {
                if (first.connected && second.connected) {
                    throw new RuntimeException("two connected wifi found:" + first.ssid + "," + second.ssid);
                }
                if (first.isReadyToConnect() && second.isReadyToConnect()) {
                    Integer.compare(second.level, first.level);
                } else {
                    if (first.isReadyToConnect()) {
                        return ret;
                    }
                    if (second.isReadyToConnect()) {
                        return 1;
                    }
                }
                // The arguments are swapped so a higher level sorts first: with first at level 3
                // and second at level 1 the result is -1.
                ret = Integer.compare(second.level, first.level);
            }
        }
        return ret;
    }
}
