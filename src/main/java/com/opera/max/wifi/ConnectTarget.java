/*
 * Holds the network id being connected and whether to share on success.
 */
package com.opera.max.wifi;

final class ConnectTarget {
    int networkId;
    boolean shareOnSuccess;

    ConnectTarget(int networkId, boolean shareOnSuccess) {
        this.networkId = networkId;
        this.shareOnSuccess = shareOnSuccess;
    }
}
