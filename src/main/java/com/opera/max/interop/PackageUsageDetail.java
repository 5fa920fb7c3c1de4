package com.opera.max.interop;

/**
 * The mobile bytes of one package by route, summed over the adds: through the saving service
 * (febe), through it while roaming, and the default route that bypasses it.
 */
public final class PackageUsageDetail {
    private final String packageName;
    private long febeMobile;
    private long febeRoam;
    private long defaultMobile;

    public PackageUsageDetail(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Adds the bytes. Negative values, or nothing to add, are refused and change nothing.
     *
     * @return whether the bytes were added
     */
    public boolean add(long febeMobile, long febeRoam, long defaultMobile) {
        if (febeMobile < 0 || febeRoam < 0 || defaultMobile < 0
                || febeMobile + febeRoam + defaultMobile == 0) {
            return false;
        }
        this.febeMobile += febeMobile;
        this.febeRoam += febeRoam;
        this.defaultMobile += defaultMobile;
        return true;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getFebeMobile() {
        return febeMobile;
    }

    public long getFebeRoam() {
        return febeRoam;
    }

    public long getDefaultMobile() {
        return defaultMobile;
    }
}
