package com.opera.max.core.util;

/**
 * Base of the objects the app hands to a WebView with addJavascriptInterface. A page can call
 * only the public methods a subclass marks with @JavascriptInterface; such calls arrive on the
 * WebView's own thread, so subclasses post any UI work to the main thread.
 */
public abstract class JsBridge {

    protected JsBridge() {
    }
}
