/*
 * A lazily built singleton that creates each meter, the memory clean's controller and the ad-block
 * boost task once, in its constructor. It hands out those same objects, so every caller reads and
 * changes shared state.
 */
package com.opera.max.boost;

import com.opera.max.ui.v6.AdBlockMeter;

/**
 * Holds the boost meters: mobile and Wi-Fi data, Wi-Fi protection and ad block.
 */
public final class BoostManager {
    private static BoostManager instance;

    private final BoostController mobileDataMeter = new BoostController(BoostMeterType.MobileDataMeter);
    private final BoostController wifiDataMeter = new BoostController(BoostMeterType.WiFiDataMeter);
    /**
     * Wi-Fi protection is a ProtectMeter, which asks the Wi-Fi service for the connected network
     * on each call instead of holding state.
     */
    private final ProtectMeter wifiProtectMeter = new ProtectMeter();
    private final AdBlockMeter adBlockMeter = new AdBlockMeter();
    private final BoostController memoryCleanController = new BoostController(BoostMeterType.MemoryCleanMeter);
    private final BoostTask boostTask = new BoostTask();

    /**
     * Synchronized so that threads racing on first use cannot build two managers with separate
     * meters.
     */
    public static synchronized BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }
        return instance;
    }

    public BoostController getMobileDataMeter() {
        return mobileDataMeter;
    }

    public BoostController getWifiDataMeter() {
        return wifiDataMeter;
    }

    public ProtectMeter getWifiProtectMeter() {
        return wifiProtectMeter;
    }

    public AdBlockMeter getAdBlockMeter() {
        return adBlockMeter;
    }

    public BoostController getMemoryCleanController() {
        return memoryCleanController;
    }

    /** The boost the ad-block shortcut runs. */
    public BoostTask getBoostTask() {
        return boostTask;
    }
}
