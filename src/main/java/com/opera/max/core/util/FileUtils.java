package com.opera.max.core.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading whole files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The file's bytes; IOException when it is missing or unreadable. */
    public static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
