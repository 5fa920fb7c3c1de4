/*
 * Follows the purchase flow end to end. It taps the plan card's buy button and confirms the
 * dialog, which makes the home start the web page with a buy-package intent. It then loads that
 * page and drives the JavaScript bridge it registers. The bridge stores a history contact and
 * answers a pick request by loading a javascript: URL. It sends an SMS whose sent-broadcast result
 * is reported back to a named callback. Once the page moves to another host, the bridge refuses to
 * send. The find helper locates views by type in the view tree.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.opera.max.R;
import com.opera.max.ui.drarino.DrarinoPackageQueryView;
import com.opera.max.ui.v5.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plan card's buy button, once confirmed, opens the purchase page; the page's bridge keeps
 * contact history and sends order SMS, answering the page through its scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPackagePageTest {

    @Test
    public void buyButtonOpensThePurchasePageWithItsBridge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The card sits somewhere inside the SIM slot fragment's tree, so it is found by type
        // rather than by id.
        DrarinoPackageQueryView card = find(main.getSimSlotFragment().getView(),
                DrarinoPackageQueryView.class);
        card.findViewById(R.id.drarino_query_package_potu_btn2).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = null;
        // The loop keeps the last DialogFragment the manager lists, so if several were added, the
        // most recent one is confirmed.
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                confirm = (DialogFragment) fragment;
            }
        }
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.ok_btn_01b4).performClick();
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("BUY_PACKAGE", intent.getStringExtra("OPEN_TYPE"));
        String url = intent.getStringExtra("URL");
        // Only the fixed prefix up to the parameter name is checked; the value after it is not
        // asserted.
        assertTrue(url, url.startsWith("https://vno.example/static/index.html?_u="));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Searches the tree under the view with id 1 for the WebView, then reads its shadow to see
        // what was loaded and which interfaces were added.
        WebView webView = find(page.findViewById(1), WebView.class);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The bridge is looked up under the name the page's scripts call it by.
        ContactJsBridge bridge = (ContactJsBridge) shadow.getJavascriptInterface("DrarinoBrowser");

        // The contact is passed as a JSON string. Picking answers by loading a script that calls
        // onPickHistoryCallback with a JSON array, so the stored phone appears as the first
        // element.
        bridge.addHistoryContact("{\"phone\":\"13800000000\",\"name\":\"Li\"}");
        bridge.pickHistoryContact();
        // The pick result is posted to the main looper, so it shows up only after idling.
        ShadowLooper.idleMainLooper();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl()
                .startsWith("javascript: onPickHistoryCallback('[{\"phone\":\"13800000000\""));

        // sendSms returns the request id that the page's callback later receives as its first
        // argument.
        int requestId = bridge.sendSms("10086", "BUY10", "cb");
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault())
                .getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("BUY10", sent.getText());
        // No radio reports delivery under the test runner, so the test replays the sent
        // PendingIntent's saved intent itself as an ordered broadcast carrying RESULT_OK.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null,
                Activity.RESULT_OK, null, null);
        ShadowLooper.idleMainLooper();
        // The bridge answers with the callback name, the request id, and 0 for the OK result. For
        // example, with request id 3 the page would get javascript:cb(3, 0);.
        assertEquals("javascript:cb(" + requestId + ", 0);", shadow.getLastLoadedUrl());

        // A page on another host that the purchase page goes on to sends nothing.
        shadow.getWebViewClient().onPageStarted(webView, "http://other.example/", null);
        // Once the page has started on another host, sendSms returns -1. The last sent message is
        // still BUY10, which shows nothing new went out.
        assertEquals(-1, bridge.sendSms("10086", "BUY20", "cb"));
        assertEquals("BUY10", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
                .getText());
    }

    /**
     * Depth-first, pre-order search: the view itself is tested first, then each child in index
     * order. The first match wins, and null is returned when the view is not a group or no
     * descendant matches.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (!(view instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = find(group.getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
