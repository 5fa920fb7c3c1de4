package com.opera.max.ui.v2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.opera.max.core.util.UiEventReporter;

final class WebPageClient extends WebViewClient {
    final WebFragment    owner;

    private WebPageClient(final WebFragment d) {
        super();
        this.owner = d;
    }

    WebPageClient(final WebFragment d, final byte b) {
        this(d);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        // Passes true here. WebProgressClient passes false to the same call once progress reaches
        // 90.
        WebFragment.access$800(this.owner, true);
        if (this.owner.jsBridge != null) {
            this.owner.jsBridge.pageHost = Uri.parse(url).getHost();
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // Runs when a page finishes while the target is BUY_PACKAGE and owner.purchased is
        // false; access$1100 sets purchased, so the report fires once per page host.
        if (this.owner.purchaseTarget != null && this.owner.purchaseTarget == PurchaseTarget.BUY_PACKAGE && !this.owner.purchased) {
            UiEventReporter.reportOpenBuyPackagePage();
            WebFragment.access$1100(this.owner);
        }
    }
}
