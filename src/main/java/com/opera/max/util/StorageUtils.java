/*
 * Resolves an app data directory and wraps a few java.io.File operations. getDir uses an
 * external-storage path named after the package only when internal storage is not preferred and
 * external media is mounted. Otherwise it uses the app's files directory. In both cases it then
 * makes sure a directory exists at that path.
 */
package com.opera.max.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    private static String cachedDir;

    public static synchronized String getDir(Context ctx)
    {
        return getDir(ctx, true);
    }

    // The first resolved directory is cached and returned for every later call.
    public static synchronized String getDir(Context ctx, boolean preferInternal) {
        if (cachedDir != null )
        {
            return cachedDir;
        }
        if (!preferInternal && isExternalMounted()) {
            cachedDir = StorageUtils.getExternalRoot() + "/" + ctx.getPackageName();
        } else {
            cachedDir = ctx.getFilesDir().getAbsolutePath();
        }
        final File file = new File(cachedDir);
        if (!file.exists()) {
            file.mkdirs();
        } else if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
        return cachedDir;
    }

    public static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean fileExists(String filename) {
        return new File(filename).exists();
    }

    public static boolean renameFile(String fromPath, String toPath) {
        final File src = new File(fromPath);
        final File dst = new File(toPath);
        return src.renameTo(dst);
    }

    public static String baseName(String path) {
        // Returns the text after the last slash, or the whole path when there is no slash, since
        // lastIndexOf then gives -1 and the substring starts at 0.
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
