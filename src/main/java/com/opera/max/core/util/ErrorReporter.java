package com.opera.max.core.util;

import android.util.Log;

/**
 * Reports errors that callers catch and then carry on from. The report is a warning in the
 * device log with the stack of the caller, so the place of the error can be found.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report() {
        Log.w(TAG, "Unexpected error", new Throwable("reported here"));
    }
}
