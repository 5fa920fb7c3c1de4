/*
 * Receives the merged, sorted network list after each refresh.
 */
package com.opera.max.wifi;

import java.util.List;

public interface WifiListListener2 {
    void onListChanged(List<ScanEntry> networks);
}
