/*
 * Chrome client for the login dialog's web view; it keeps the dialog but ignores title and
 * progress updates.
 */
package com.opera.max.usercenter;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PageChromeClient extends WebChromeClient {
    final LoginDialog dialog;

    /**
     * Ignores the byte and delegates to the one-argument constructor.
     */
    PageChromeClient(LoginDialog dialog, byte b) {
        this(dialog);
    }

    PageChromeClient(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView webView, String str) {
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
    }
}
