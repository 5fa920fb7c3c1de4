package com.opera.max.traffic_package.sms;

import android.net.NetworkInfo;

import com.opera.max.core.web.NetworkListener;

/**
 * A network listener that acts only when a connection comes up.
 */
abstract class AbstractAsyncNetworkListener implements NetworkListener {
    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()) {
            onConnected();
        }
    }

    abstract void onConnected();
}
