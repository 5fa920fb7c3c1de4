/*
 * Receives query results; networks is null after a failed or non-200 request.
 */
package com.opera.max.wifi;

import java.util.List;

public interface WifiListListener {
    void onListResult(List<QueriedNetwork> networks, ConnectError error);
}
