package com.opera.max.util;

/**
 * The device's memory use, in percent, recorded after the last memory clean; the memory clean
 * screen measures its progress colours from it.
 */
public final class MemoryState {
    public static int initialMemory;

    private MemoryState() {
    }
}
