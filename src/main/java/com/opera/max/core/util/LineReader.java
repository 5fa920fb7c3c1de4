package com.opera.max.core.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a text resource one record at a time. Each line is one record whose fields are separated
 * by tabs or commas; blank lines and lines starting with '#' are skipped. Closing the reader closes
 * the underlying stream.
 */
public class LineReader implements Closeable {
    public final BufferedReader reader;

    public LineReader(Reader in) {
        this.reader = in instanceof BufferedReader ? (BufferedReader) in : new BufferedReader(in);
    }

    /**
     * Returns the trimmed fields of the next record, or null at the end of the input. For example,
     * "com.example.app\t4.5\t3.0" gives {"com.example.app", "4.5", "3.0"}.
     */
    public String[] readFields() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.charAt(0) == '#') {
                continue;
            }
            String[] fields = trimmed.split("[\t,]", -1);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].trim();
            }
            return fields;
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
