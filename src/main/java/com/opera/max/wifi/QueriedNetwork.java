/*
 * Copies a scan entry and tags it PWD_QUERIED with a password. Its security and reliability fields
 * start at 0 and, being public, can be set directly.
 */
package com.opera.max.wifi;

public final class QueriedNetwork extends PasswordNetwork {
    public int security;
    public int reliability;

    public QueriedNetwork(ScanEntry entry, String pwd) {
        super(entry, PasswordStatus.PWD_QUERIED, pwd);
        security = 0;
        reliability = 0;
    }

    @Override
    public String toString() {
        return super.toString() + ",security:" + security
                + ",reliability:" + reliability;
    }
}
