/*
 * Receives the end of a pick: the image uri or an error code.
 */
package com.opera.max.imagepicker;

import android.net.Uri;

public interface PickCallback {
    void onPicked(Uri uri);
    /**
     * ImagePicker passes 0 on cancel, 1 when storage is unmounted, 2 on a failed copy or resolve,
     * 3 when no activity starts, 4 on other result codes, and 5 while a pick is pending.
     */
    void onError(int error);
}
