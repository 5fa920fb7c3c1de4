package com.opera.max.traffic_package.sms;

/**
 * Told whether the server took the report that a parse (by its uuid) was wrong.
 */
public interface CorrectResultListener {
    void onCorrectResult(String uuid, boolean success);
}
