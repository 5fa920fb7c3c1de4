package com.opera.max.ui.v5;

import com.opera.max.wifi.ScanEntry;

/**
 * The free Wi-Fi network the user last picked from the list, with the options of the connect
 * attempt made for it.
 */
final class SegmentState {
    final ScanEntry network;
    /** Whether a password was entered by the user for the network. */
    final boolean passwordInputted;
    /** Whether the password given for it is kept for later connections. */
    boolean remember;

    SegmentState(ScanEntry network, boolean passwordInputted) {
        this.network = network;
        this.passwordInputted = passwordInputted;
    }
}
