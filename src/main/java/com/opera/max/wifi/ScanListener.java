/*
 * Receives a freshly built ScanEntry list whenever scan results become available.
 */
package com.opera.max.wifi;

import java.util.List;

public interface ScanListener {
    void onScanResults(List<ScanEntry> list);
}
