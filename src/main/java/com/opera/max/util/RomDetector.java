/*
 * Classifies the device by its model string. Each checker lowercases DeviceInfo's model and tests
 * it against a keyword, either by substring or by exact equality. A ROM is unknown when no checker
 * matches. It is generic when it is unknown and DeviceHelper also does not report a special
 * device.
 */
package com.opera.max.util;

import com.opera.max.core.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class RomDetector {

    private static final List<RomChecker> checkers = new ArrayList<RomChecker>() {
        {
            add(new ContainsRomChecker("smartisan"));
            add(new ExactRomChecker("x9007"));
        }
    };

    /**
     * Returns true at the first checker that matches, in insertion order.
     */
    private static boolean matchesAnyChecker() {
        final int checkerCount = checkers.size();
        for (int i = 0; i < checkerCount; ++i) {
            if (checkers.get(i).matches()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUnknownRom() {
        return !matchesAnyChecker();
    }

    public static boolean isSpecialDevice() {
        return DeviceHelper.isSpecialDevice();
    }

    public static boolean isGenericRom() {
        return isUnknownRom() && !isSpecialDevice();
    }

    public interface RomChecker {
        boolean matches();
    }

    public static class ContainsRomChecker implements RomChecker {

        final protected String keyword;

        public ContainsRomChecker(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public boolean matches() {
            return DeviceInfo.getDeviceModel().toLowerCase().contains(this.keyword);
        }
    }

    public static class ExactRomChecker extends ContainsRomChecker {

        public ExactRomChecker(String keyword) {
            super(keyword);
        }

        @Override
        public boolean matches() {
            // Overrides the substring test, so here the keyword must equal the whole lowercased
            // model.
            return DeviceInfo.getDeviceModel().toLowerCase().equals(keyword);
        }
    }
}
