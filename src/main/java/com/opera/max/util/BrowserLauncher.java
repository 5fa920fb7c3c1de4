package com.opera.max.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web address in the device's browser.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    /**
     * Views url with the given extra intent flags. Nothing happens when no browser is installed.
     */
    public static void open(Context context, String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(flags);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
