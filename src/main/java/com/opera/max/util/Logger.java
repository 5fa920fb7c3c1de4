package com.opera.max.util;

import android.util.Log;

/**
 * Logging to the Android log under a tag. debug and error take any number of parts, which are
 * joined with no separator; a Throwable part is written as its class and message, and when it is
 * the last part its stack trace is logged too.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, Object... parts) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, join(parts), lastThrowable(parts));
        }
    }

    public static void error(String tag, Object... parts) {
        Log.e(tag, join(parts), lastThrowable(parts));
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }

    private static String join(Object[] parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof byte[]) {
                sb.append("byte[").append(((byte[]) part).length).append(']');
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static Throwable lastThrowable(Object[] parts) {
        if (parts != null && parts.length > 0 && parts[parts.length - 1] instanceof Throwable) {
            return (Throwable) parts[parts.length - 1];
        }
        return null;
    }
}
