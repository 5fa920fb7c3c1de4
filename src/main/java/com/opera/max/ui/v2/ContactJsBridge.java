/*
 * Exposes contact and SMS functions to JavaScript running in a WebView. The contact methods only
 * post an AppRequest tagged with a ContactAction on the EventBus, leaving the work and the reply
 * to whatever handles those events, such as ContactPicker.onEvent. showToast moves to the main
 * thread. sendSms sends on the active SIM through SmsSender and reports back by calling a page
 * function named by the caller.
 */
package com.opera.max.ui.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.JsBridge;
import com.opera.max.core.util.SmsCallback;
import com.opera.max.core.util.SmsSender;
import com.opera.max.core.util.ToastUtils;

import java.lang.ref.WeakReference;

public final class ContactJsBridge extends JsBridge {
    /**
     * Application context, so the bridge does not hold on to the activity that created it.
     */
    final Context appContext;
    /**
     * Weak, so a pending SMS callback does not keep a discarded WebView alive.
     */
    final WeakReference<WebView> webViewRef;
    /** The host of the page the bridge was opened for, and of the page shown now. */
    final String host;
    /**
     * Volatile so sendSms sees the latest value, whichever thread set it.
     */
    volatile String pageHost;

    public ContactJsBridge(Context context, WebView webView, String url) {
        this.appContext = context.getApplicationContext();
        this.webViewRef = new WeakReference<WebView>(webView);
        this.host = this.pageHost = Uri.parse(url).getHost();
    }

    @SuppressLint("ShowToast")
    @JavascriptInterface
    public final void showToast(final String toastText, final boolean isLongLength) {
        // JavaScript interface methods are not called on the main thread, so the toast is built
        // and shown there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                Toast toast = Toast.makeText(appContext, toastText,
                                isLongLength == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                ToastUtils.show(toast);
            }
        });
    }

    @JavascriptInterface
    public final void pickContact() {
        EventBus.post(new AppRequest(ContactAction.PICK_CONTACT));
    }

    @JavascriptInterface
    public final void pickHistoryContact() {
        EventBus.post(new AppRequest(ContactAction.PICK_HISTORY_CONTACT));
    }

    @JavascriptInterface
    public final void addHistoryContact(String historyContact) {
        EventBus.post(new AppRequest(ContactAction.ADD_HISTORY_CONTACT, historyContact));
    }

    @JavascriptInterface
    public final void checkContact(String phone) {
        EventBus.post(new AppRequest(ContactAction.CHECK_PHONE_IN_CONTACT, phone));
    }

    @JavascriptInterface
    public final void clearHistory() {
        EventBus.post(new AppRequest(ContactAction.CLEAR_HISTORY_CONTACT));
    }

    @JavascriptInterface
    public final boolean isContactEnabled() {
        // Always reports contact support as available.
        return true;
    }

    @JavascriptInterface
    public final int sendSms(String phone, String message, final String callbackFunction) {
        // Only the page the bridge was opened for sends; a page it has gone on to does not.
        if (!TextUtils.equals(pageHost, host)) {
            // When the hosts differ, -1 is returned in place of a request id.
            return -1;
        }
        SmsCallback callback = new SmsCallback() {
            @Override
            public final void onResult(int requestId, int errorCode) {
                WebView webView = webViewRef.get();
                // If the WebView has been collected or no callback name was given, the result is
                // dropped. For example, callbackFunction onSent with requestId 3 and errorCode 0
                // loads javascript:onSent(3, 0);.
                if (webView != null && callbackFunction != null) {
                    webView.loadUrl(String.format("javascript:%s(%d, %d);", callbackFunction,
                                    requestId, errorCode));
                }
            }
        };

        int requestId = SmsSender.getInstance().sendSms(
                        SimManager.getInstance().getActiveSim(),
                        phone,
                        message,
                        callback);

        return requestId;
    }
}
