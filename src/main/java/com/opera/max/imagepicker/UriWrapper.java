/*
 * Common shape of a pick file: getUri is where the activity writes, resolve gives the final uri,
 * cleanup deletes.
 */
package com.opera.max.imagepicker;

import android.net.Uri;

import com.opera.max.BoostApplication;

abstract class UriWrapper {
    /**
     * The FileProvider authority is the app's package name followed by ".fileprovider".
     */
    static final String AUTHORITY = BoostApplication.getAppContext().getPackageName() + ".fileprovider";

    abstract Uri getUri();

    abstract Uri resolve();

    abstract void cleanup();
}
