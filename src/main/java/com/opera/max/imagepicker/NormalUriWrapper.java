/*
 * Wraps a FileProvider uri for a file in the app's files directory. The activity writes there
 * directly, so resolve returns the same uri and cleanup does nothing.
 */
package com.opera.max.imagepicker;

import android.net.Uri;

final class NormalUriWrapper extends UriWrapper {
    private final Uri uri;

    NormalUriWrapper(String str) {
        ImagePicker.getInstance();
        uri = ImagePicker.getFileUri(str);
    }

    @Override
    Uri getUri() {
        return uri;
    }

    @Override
    Uri resolve() {
        return uri;
    }

    @Override
    void cleanup() {
    }

    @Override
    public final String toString() {
        return "NormalUriWrapper(" + uri.toString() + ")";
    }
}
