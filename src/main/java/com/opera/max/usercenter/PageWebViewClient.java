/*
 * Web view client for the login dialog that hands each URL to LoginDialog.handleUrl at three
 * points: before navigation, at page start and at page finish. The overlay is hidden only when a
 * page finishes. Any page with an SSL error is cancelled instead of loaded.
 */
package com.opera.max.usercenter;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {
    final LoginDialog dialog;

    PageWebViewClient(LoginDialog dialog, byte b) {
        this(dialog);
    }

    PageWebViewClient(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        LoginDialog.handleUrl(this.dialog, str);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        // The same URL can reach handleUrl up to three times, through navigation, start and
        // finish, so handleUrl must tolerate repeats.
        LoginDialog.handleUrl(this.dialog, str);
        LoginDialog.hideOverlay(this.dialog);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedLoginRequest(WebView webView, String str, String str2, String str3) {
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load, so a page with a certificate error is never shown.
        sslErrorHandler.cancel();
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        LoginDialog.handleUrl(this.dialog, str);
        // Returning false lets the web view load the URL itself after the dialog has seen it.
        return false;
    }
}
