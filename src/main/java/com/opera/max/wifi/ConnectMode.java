package com.opera.max.wifi;

/**
 * Decides whether an attempt's network is removed once the attempt ends.
 */
enum ConnectMode {
    ConnectSavedWifi, // reconnect to the saved network.
    ConnectWithSAVE, // connect to the network, and then save it.
    ConnectOnly;// only connect to a generated network, but not save it.
}
