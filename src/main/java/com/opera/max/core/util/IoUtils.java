package com.opera.max.core.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams, readers and cursors without having to handle the errors of closing. Null
 * entries are skipped, and an error closing one does not stop the others from being closed.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeAll(Closeable... closeables) {
        closeQuietly(closeables);
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException | RuntimeException e) {
                    // Nothing useful can be done about a failed close.
                }
            }
        }
    }
}
