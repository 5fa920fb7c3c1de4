/*
 * Clamps an int byte count to zero or more, asserting it was not negative.
 */
package com.opera.max.interop;

public class DataUsageInterop {
    public static int clampNonNegative(int bytes) {
        assert(bytes >= 0);
        return bytes < 0? 0 : bytes;
    }
}
