/*
 * Fixed sync settings: a passport base URL built through UserCenterUrls, sync always enabled,
 * no-op enable and close, and a constant import path.
 */
package com.opera.max.usercenter;

import java.util.HashMap;

final class SyncConfig {
    static HashMap<String, Integer> cache = new HashMap<String, Integer>();

    static String getPassportUrl() {
        return UserCenterUrls.of("https://" + "passport.vendor.example" + "/");
    }

    static boolean isEnabled() {
        return true;
    }

    static void enableSync() {
    }

    static void closeSync() {
    }

    static String getOperaLinkImportPath() {
        return "/operalink";
    }
}
