/*
 * Copies a scan entry and tags it PWD_GUESSED, carrying a candidate password plus the security and
 * reliability scores the caller passes in. toString appends both scores to the base text.
 */
package com.opera.max.wifi;

public final class GuessedNetwork extends PasswordNetwork {
    public int security;
    public int reliability;

    public GuessedNetwork(ScanEntry entry, String pwd, int security, int reliability) {
        super(entry, PasswordStatus.PWD_GUESSED, pwd);
        this.security = security;
        this.reliability = reliability;
    }

    @Override
    public String toString() {
        return super.toString() + ",security:" + security
                + ",reliability:" + reliability;
    }
}
