/*
 * Returns sdcard-backed wrappers before API 16 or when the device manufacturer is exactly "HTC",
 * and FileProvider-backed wrappers otherwise.
 */
package com.opera.max.imagepicker;

import android.os.Build;
import android.text.TextUtils;

final class UriWrapperFactory {
    static UriWrapper create(String fileName) {
        boolean useNormal = true;
        if (!ImagePicker.supportsClipData || TextUtils.equals(Build.MANUFACTURER, "HTC")) {
            useNormal = false;
        }
        if (useNormal) {
            return new NormalUriWrapper(fileName);
        } else {
            return new SdcardUriWrapper(fileName);
        }
    }
}
