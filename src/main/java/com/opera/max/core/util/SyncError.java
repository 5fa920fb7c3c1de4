package com.opera.max.core.util;

import android.content.Context;
import android.os.Process;

import com.opera.max.BoostApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's log file ("boost.log" in the app's files directory), which is sent along with
 * uploads so that errors seen on the device can be looked at. Lines this process has written to
 * the device log (errors, ExtraTracker events...) are copied into the file by flushLog; each line
 * is copied once, because the last line copied is remembered and the next flush starts after it.
 */
public final class SyncError {
    private static final String LOG_FILE_NAME = "boost.log";

    /** The last device log line copied or skipped; later flushes start after it. */
    private static String lastLine;

    private SyncError() {
    }

    /**
     * Where the log file is, or null when the app has no files directory.
     */
    public static synchronized String getOutputFilePath() {
        File file = logFile();
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Appends to the log file the lines this process has written to the device log since the
     * last flush. The file exists afterwards, possibly empty. Lines the device log no longer
     * holds are lost; a device log that cannot be read adds nothing.
     */
    public static synchronized void flushLog() {
        File file = logFile();
        if (file == null) {
            return;
        }
        List<String> lines = readNewLines();
        try {
            OutputStream out = new FileOutputStream(file, true);
            try {
                for (String line : lines) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.write('\n');
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The lines stay marked as copied; a file that cannot be written keeps nothing.
        }
    }

    /**
     * Empties the log file, once its content has been sent. Lines not yet flushed are kept for
     * the next flush.
     */
    public static synchronized void clearLog() {
        File file = logFile();
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Forgets every error logged so far: the log file is emptied and the lines now in the device
     * log will not be copied into it.
     */
    public static synchronized void clear() {
        readNewLines();
        clearLog();
    }

    private static File logFile() {
        Context context = BoostApplication.getAppContext();
        File dir = context != null ? context.getFilesDir() : null;
        return dir != null ? new File(dir, LOG_FILE_NAME) : null;
    }

    /**
     * This process's device log lines after lastLine, which then moves to the newest of them.
     */
    private static List<String> readNewLines() {
        List<String> lines = new ArrayList<String>();
        String pid = String.valueOf(Process.myPid());
        try {
            java.lang.Process logcat = Runtime.getRuntime().exec(
                    new String[] {"logcat", "-d", "-v", "threadtime"});
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(logcat.getInputStream(), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // threadtime lines read "date time pid tid level tag: message".
                    String[] fields = line.trim().split("\\s+", 4);
                    if (fields.length >= 3 && pid.equals(fields[2])) {
                        lines.add(line);
                    }
                }
            } finally {
                reader.close();
                logcat.destroy();
            }
        } catch (IOException e) {
            return new ArrayList<String>();
        }
        int from = lines.lastIndexOf(lastLine);
        List<String> fresh = new ArrayList<String>(lines.subList(from + 1, lines.size()));
        if (!lines.isEmpty()) {
            lastLine = lines.get(lines.size() - 1);
        }
        return fresh;
    }
}
