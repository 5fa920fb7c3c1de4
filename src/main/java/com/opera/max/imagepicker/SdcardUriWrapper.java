/*
 * Backs a pick with a file on external storage, named with a fixed prefix before the given name
 * and exposed as a file uri. resolve copies that file into the app's files directory under the
 * plain name, deletes the external file whether or not the copy worked, and returns the new
 * content uri, or null on failure.
 */
package com.opera.max.imagepicker;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

final class SdcardUriWrapper extends UriWrapper {
    private final String fileName;
    private final File file;
    private final Uri uri;

    SdcardUriWrapper(String str) {
        fileName = str;
        File externalDir = Environment.getExternalStorageDirectory();
        file = new File(externalDir, ".prefix_prefix_" + str);
        uri = Uri.fromFile(file);
    }

    @Override
    Uri getUri() {
        return uri;
    }

    @Override
    Uri resolve() {
        ImagePicker.getInstance();
        Uri target = ImagePicker.getFileUri(fileName);
        boolean success = ImagePicker.copyUri(uri, target);
        cleanup();
        if (!success) {
            return null;
        }
        return target;
    }

    @Override
    void cleanup() {
        file.delete();
    }

    @Override
    public final String toString() {
        return "SdcardUriWrapper(" + fileName + ")[with " + file + " as backend]";
    }
}
