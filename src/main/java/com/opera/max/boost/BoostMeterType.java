package com.opera.max.boost;

import android.content.Intent;

/**
 * What a boost acted on: mobile or Wi-Fi data, Wi-Fi protection, ad blocking or memory. The
 * result screen is told which one through its intent; the card weight tables are indexed by the
 * ordinal, so the order is fixed.
 */
public enum BoostMeterType {
    MobileDataMeter,
    WiFiProtectMeter,
    AdBlockMeter,
    WiFiDataMeter,
    MemoryCleanMeter;

    private static final String EXTRA_METER_TYPE = "com.opera.max.boost.meter_type";

    /** Puts this type into the intent, for fromIntent to read back. */
    public void writeToIntent(Intent intent) {
        intent.putExtra(EXTRA_METER_TYPE, name());
    }

    /**
     * The type the intent carries, or fallback when the intent is null or carries none or an
     * unknown one.
     */
    public static BoostMeterType fromIntent(Intent intent, BoostMeterType fallback) {
        String name = intent != null ? intent.getStringExtra(EXTRA_METER_TYPE) : null;
        if (name != null) {
            try {
                return valueOf(name);
            } catch (IllegalArgumentException e) {
                // not one of ours
            }
        }
        return fallback;
    }
}
