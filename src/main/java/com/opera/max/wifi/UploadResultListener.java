/*
 * Receives the single outcome of an upload sent by WifiSyncClient.upload.
 */
package com.opera.max.wifi;

public interface UploadResultListener {

    void onResult(ConnectError error);
}
