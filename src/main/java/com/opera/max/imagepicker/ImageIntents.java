/*
 * Helpers that attach an output uri to an intent and start it for a result. ImagePicker uses both
 * for the gallery, camera and crop steps, and a missing handler becomes a false return instead of
 * an exception.
 */
package com.opera.max.imagepicker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.opera.max.core.util.ErrorReporter;

final class ImageIntents {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static void putOutputUri(Intent intent, Uri outputUri) {
        intent.putExtra("output", outputUri);
        intent.addFlags(3);
        if (Build.VERSION.SDK_INT >= 16) {
            // On API 16 and later the uri is also put in the ClipData, so the grant flags apply to
            // it. Earlier versions only get the extra.
            intent.setClipData(ClipData.newRawUri("output", outputUri));
        }
    }

    /**
     * Returns true once the activity has started. On ActivityNotFoundException it reports the
     * error and returns false, so the caller can send error 3.
     */
    static boolean startActivitySafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report();
            return false;
        }
    }
}
