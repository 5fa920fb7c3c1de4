/*
 * Builds a web page screen in code. newInstance packs the URL, the progress and JavaScript
 * switches and the purchase target into arguments. onCreateView reads them back and lays a WebView
 * under a centred progress bar that starts hidden. It then attaches the page and progress clients
 * and loads the URL. With JavaScript on, a ContactJsBridge is exposed to the page as
 * DrarinoBrowser. A ContactPicker set beforehand gets a callback that loads scripts into the
 * WebView on the WebView's thread. onDestroyView clears that callback before destroying the
 * WebView.
 */
package com.opera.max.ui.v2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The page WebActivity hosts: a WebView on the URL with an optional progress indicator. With
 * JavaScript on, the page gets a ContactJsBridge, and the ContactPicker answers the page by
 * running its callback scripts in the WebView.
 */
public class WebFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_SHOW_PROGRESS = "show_progress";
    private static final String ARG_ENABLE_JS = "enable_js";
    private static final String ARG_TARGET = "target";
    private static final String BRIDGE_NAME = "DrarinoBrowser";

    PurchaseTarget purchaseTarget;
    boolean purchased;
    ContactJsBridge jsBridge;

    private ContactPicker contactPicker;
    private WebView webView;
    private ProgressBar progressBar;
    private boolean showProgress;

    public static WebFragment newInstance(String url, boolean showProgress, boolean enableJs,
            PurchaseTarget target) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_SHOW_PROGRESS, showProgress);
        args.putBoolean(ARG_ENABLE_JS, enableJs);
        // target must not be null, since its name is what is stored; PurchaseTarget.valueOf in
        // onCreateView turns the name back into the constant.
        args.putString(ARG_TARGET, target.name());
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setContactPicker(ContactPicker picker) {
        this.contactPicker = picker;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle args = getArguments();
        showProgress = args.getBoolean(ARG_SHOW_PROGRESS);
        purchaseTarget = PurchaseTarget.valueOf(args.getString(ARG_TARGET));

        FrameLayout root = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the page fills the frame, and the spinner
        // keeps its own size, centred over it.
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        webView.setWebViewClient(new WebPageClient(this, (byte) 0));
        webView.setWebChromeClient(new WebProgressClient(this, (byte) 0));
        if (args.getBoolean(ARG_ENABLE_JS)) {
            webView.getSettings().setJavaScriptEnabled(true);
            jsBridge = new ContactJsBridge(getActivity(), webView, args.getString(ARG_URL));
            webView.addJavascriptInterface(jsBridge, BRIDGE_NAME);
        }
        // The picker is wired only here, so setContactPicker has to be called before the view is
        // created to take effect.
        if (contactPicker != null) {
            final WebView view = webView;
            contactPicker.callback = new ScriptCallback() {
                @Override
                public void evaluate(final String script) {
                    // Bridge calls come on the WebView's own thread; the page is driven from the
                    // main thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(script);
                        }
                    });
                }
            };
        }
        webView.loadUrl(args.getString(ARG_URL));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the callback first stops later picker results from posting scripts to a WebView
        // that is being destroyed.
        if (contactPicker != null) {
            contactPicker.callback = null;
        }
        webView.destroy();
        super.onDestroyView();
    }

    /** Shows or hides the progress indicator, when the page was opened with one. */
    static void access$800(WebFragment fragment, boolean loading) {
        // progressBar is null before onCreateView, so this check also covers calls that arrive
        // before the view exists.
        if (fragment.showProgress && fragment.progressBar != null) {
            fragment.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** Notes that the purchase page has been shown and reported. */
    static void access$1100(WebFragment fragment) {
        // Nothing in this class sets purchased back to false, so it stays true for this fragment
        // instance.
        fragment.purchased = true;
    }
}
