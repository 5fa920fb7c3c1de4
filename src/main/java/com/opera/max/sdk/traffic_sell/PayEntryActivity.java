/*
 * Hands a payment request from a caller to a session through a short-lived activity. start parks
 * the session and request in static fields and launches the activity. onCreate takes them out and
 * calls the session's pay with the activity as host. The activity stays open until a
 * PayEntryClosedEvent arrives on the event bus, which it listens for from creation until
 * destruction.
 */
package com.opera.max.sdk.traffic_sell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.opera.max.core.trafficsell.PayRequest;
import com.opera.max.core.trafficsell.TrafficSellSession;
import com.opera.max.core.util.EventBus;

public class PayEntryActivity extends Activity {
    private static TrafficSellSession pendingSession;
    private static PayRequest pendingRequest;

    /**
     * start the payment entry activity, which hands the request to the session.
     * 
     * @param context
     *            the context.
     * @param sellSession
     *            the sale session.
     * @param payRequest
     *            the payment request.
     */
    public static void start(Context context, TrafficSellSession sellSession, PayRequest payRequest) {
        Intent intent = new Intent(context, PayEntryActivity.class);
        // NEW_TASK is required because the caller may start this from a non-activity context, as
        // the service does.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The pair is written and read under the class lock, so onCreate never mixes one call's
        // session with another's request. A second start before onCreate replaces the first pair.
        synchronized (PayEntryActivity.class) {
            pendingSession = sellSession;
            pendingRequest = payRequest;
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrafficSellSession session;
        PayRequest request;
        synchronized (PayEntryActivity.class) {
            session = pendingSession;
            request = pendingRequest;
            // Clearing the fields means a recreated instance finds no session and finishes instead
            // of calling pay again.
            pendingSession = null;
            pendingRequest = null;
        }
        if (session != null) {
            session.pay(this, request);
        } else {
            finish();
        }

        EventBus.register(this);
    }

    public void onEventMainThread(PayEntryClosedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }
}
