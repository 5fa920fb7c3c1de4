package com.opera.max.core.upgrade;

/**
 * Where updates of the app through an app store are reported: the StoreUpgradeListener set here
 * hears of them.
 */
public class StoreUpgradeManager {
    private StoreUpgradeListener listener;

    /**
     * The listener told of store updates; null tells nobody.
     */
    public synchronized void setListener(StoreUpgradeListener listener) {
        this.listener = listener;
    }
}
