package com.opera.max.interop;

/**
 * The bytes one package used over Wi-Fi and over mobile data, summed over the adds.
 */
public final class PackageUsage {
    private final String packageName;
    private long wifi;
    private long mobile;

    public PackageUsage(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Adds the bytes. Negative values, or nothing to add, are refused and change nothing.
     *
     * @return whether the bytes were added
     */
    public boolean add(long wifi, long mobile) {
        if (wifi < 0 || mobile < 0 || wifi + mobile == 0) {
            return false;
        }
        this.wifi += wifi;
        this.mobile += mobile;
        return true;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getWifi() {
        return wifi;
    }

    public long getMobile() {
        return mobile;
    }
}
