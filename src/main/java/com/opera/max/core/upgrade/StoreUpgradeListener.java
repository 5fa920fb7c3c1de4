package com.opera.max.core.upgrade;

/**
 * Told by StoreUpgradeManager about updates of the app that come through an app store rather
 * than from the app's own server.
 */
public interface StoreUpgradeListener {
    /** The store began to update the app. */
    void onStoreUpgradeStarted();

    /** The named store offers a newer version of the named app. */
    void onStoreUpgradeAvailable(String storeName, String appName);
}
