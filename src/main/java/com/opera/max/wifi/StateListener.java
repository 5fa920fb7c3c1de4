/*
 * Receives coarse connection states from both network and supplicant broadcasts.
 */
package com.opera.max.wifi;

import android.net.NetworkInfo;

public interface StateListener {

    void onStateChanged(NetworkInfo.State state);

}
