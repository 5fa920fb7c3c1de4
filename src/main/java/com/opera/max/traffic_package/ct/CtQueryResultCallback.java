package com.opera.max.traffic_package.ct;

/**
 * Hears the end of the China Telecom API check: the key and province on success, nulls with the
 * error otherwise.
 */
public interface CtQueryResultCallback {
    void onResult(String key, String province, CTPackageQuery$CTQueryError error);
}
