package com.opera.max.traffic_package.sms;

/**
 * Told whether a province and carrier have one inquiry code only (so it needs no choosing).
 */
public interface UniqueResultCallback {
    /**
     * @param ok false when the server could not be asked; unique is false then
     */
    void onUniqueResult(boolean ok, boolean unique);
}
