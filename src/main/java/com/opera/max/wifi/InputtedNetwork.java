/*
 * Copies a scan entry and tags it PWD_INPUTTED, holding the password supplied for it.
 */
package com.opera.max.wifi;

public final class InputtedNetwork extends PasswordNetwork {

    public InputtedNetwork(ScanEntry entry, String pwd) {
        super(entry, PasswordStatus.PWD_INPUTTED, pwd);
        this.password = pwd;
    }

}
