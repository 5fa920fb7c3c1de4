package com.opera.max.util;

/**
 * Tests of bit flags in an int.
 */
public final class BitUtils {
    private BitUtils() {
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
