package com.opera.max.imagepicker;

import android.net.Uri;

import com.opera.max.core.ApplicationEnvironment;

abstract class UriWrapper {
    static final String AUTHORITY = ApplicationEnvironment.getAppContext().getPackageName() + ".fileprovider";

    abstract Uri getUri();

    abstract Uri resolve();

    abstract void cleanup();
}
