package com.opera.max.traffic_package;

import org.json.JSONObject;

/**
 * One allowance of a carrier's reply as the query server parsed it: its name, whether it is the
 * whole-package (sum) allowance, and its total, used and left amounts in KB.
 */
public final class PackageEntry {
    public final String name;
    public final boolean isSum;
    public final int total;
    public final int used;
    public final int left;
    /**
     * The allowance's kind as the server gave it; 0 when it gave none.
     */
    public final int type;
    /**
     * Further fields of the server's entry, or null.
     */
    public final JSONObject extra;

    public PackageEntry(String name, boolean isSum, int total, int used, int left, int type,
            JSONObject extra) {
        this.name = name;
        this.isSum = isSum;
        this.total = total;
        this.used = used;
        this.left = left;
        this.type = type;
        this.extra = extra;
    }
}
