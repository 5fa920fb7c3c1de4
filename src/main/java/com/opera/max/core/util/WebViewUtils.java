package com.opera.max.core.util;

import android.os.Build;
import android.webkit.WebView;

/**
 * Helpers for WebView.
 */
public final class WebViewUtils {
    private static final String SCHEME = "javascript:";

    private WebViewUtils() {
    }

    /**
     * Runs a script in the page shown by the view. The script may carry the "javascript:" prefix or
     * not. A null view or an empty script does nothing. Must be called on the main thread.
     */
    public static void executeScript(WebView view, String script) {
        if (view == null || script == null || script.trim().length() == 0) {
            return;
        }
        String body = script.startsWith(SCHEME) ? script.substring(SCHEME.length()) : script;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(body, null);
        } else {
            view.loadUrl(SCHEME + body);
        }
    }
}
