/*
 * Wraps a caller's connect callback so WifiController can record each connection outcome before
 * passing it on. When a result arrives it marks the connect step finished and looks up the entry
 * for the current connect target. Only if the reported SSID matches that entry does it adjust vote
 * counters, report analytics events and upload the network's status or share it. The caller's
 * callback, placed in delegate by WifiController before each connect, runs afterwards, and a
 * WifiPlaceholder event is posted last so subscribers see the updated entry.
 */
package com.opera.max.wifi;

import android.content.Context;
import android.widget.Toast;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UiEventReporter;

final class ConnectCallback2 implements ConnectCallback {
    
    final WifiController owner;
    /**
     * Caller's callback for the current attempt; WifiController overwrites it on every connect
     * call, and it may be null.
     */
    ConnectCallback delegate;
    
    ConnectCallback2(WifiController controller) {
        owner = controller;
    }
    
    @Override
    public void onConnectResult(String ssid, ConnectError errorCode) {
        owner.updateState(WifiStep.FINISHED_CONNECT);
        ScanEntry item = owner.getNetwork(owner.connectTarget.networkId);
        // A result for another SSID, or a target id missing from the map, skips votes and uploads
        // but is still forwarded below.
        if (item != null && WifiNetworkHelper.isSameNetworkName(ssid, item.ssid)) {
            // Only timeouts count against a network; other errors change neither counter.
            if (errorCode == ConnectError.TIMEOUT_ERROR) {
                item.noVotes++;
            } else if (errorCode == ConnectError.NO_ERROR) {
                item.yesVotes++;
            }
            if (item.passwordStatus.isInputted()) {
                if (!errorCode.isError()) {
                    UiEventReporter.reportFreeWifiConnectNotFreeWifiOk();
                } else {
                    UiEventReporter.reportFreeWifiConnectNotFreeWifiError();
                }
                // Sharing needs the flag set by connectWithCredentials and a successful
                // connection; a failed upload shows nothing.
                if (owner.connectTarget.shareOnSuccess && !errorCode.isError()) {
                    owner.wifiQuery.upload(WifiRequestType.WIFI_SHARE, item, new UploadResultListener() {
                        @Override
                        public void onResult(ConnectError uploadErrorCode) {
                            if (!uploadErrorCode.isError()) {
                                UiEventReporter.reportFreeWifiShareWifiOk();
                                Context context = BoostApplication.getAppContext();
                                ToastUtils.show(context, context.getResources()
                                        .getString(R.string.v2_free_wifi_upload_ok_message),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            } else if (item.passwordStatus.isQueried() || item.passwordStatus.isGuessed()) {
                if (!errorCode.isError()) {
                    UiEventReporter.reportFreeWifiConnectFreeWifiOk();
                } else {
                    UiEventReporter.reportFreeWifiConnectFreeWifiError();
                }
                owner.wifiQuery.upload(WifiRequestType.WIFI_STATUS, item, null);
            }
        }
        if (delegate != null) {
            delegate.onConnectResult(ssid, errorCode);
        }
        EventBus.post(new WifiPlaceholder());
    }
}
