/*
 * Watches a WebView's load progress for its WebFragment owner; at 90 or above it calls
 * WebFragment.access$800 with false, the counterpart of the true call WebPageClient makes when a
 * page starts.
 */
package com.opera.max.ui.v2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
    final WebFragment owner;

    private WebProgressClient(final WebFragment d) {
        super();
        this.owner = d;
    }

    WebProgressClient(final WebFragment d, final byte b) {
        this(d);
    }

    @Override
    public final void onProgressChanged(final WebView view, final int progress) {
        if (progress >= 90) {
            WebFragment.access$800(this.owner, false);
        }
    }
}
