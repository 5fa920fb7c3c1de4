/*
 * Has no members beyond constructors; the byte one only delegates.
 */
package com.opera.max.ui.lockscreen;

final class LockScreenUtil {

    private LockScreenUtil() {
    }

    LockScreenUtil(byte marker) {
        this();
    }

}
