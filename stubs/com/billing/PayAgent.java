// Stands in for the payment provider's SDK (billing), which can't be had here. It takes an order
// to pay and answers on the main thread; like any billing stand-in it answers "not paid", unless
// a test has itself called setAnswerPaid(true).
package com.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Pays an order through the payment provider and tells the caller whether it was paid.
 */
public final class PayAgent {
    /** Hears how a payment ended. */
    public interface Callback {
        void onPayEnd(String orderId, boolean paid);
    }

    private static volatile boolean answerPaid;

    private PayAgent() {
    }

    /** For tests only: makes the following payments answer paid (true) or not paid (false). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Starts paying the order; the callback hears the end on the main thread. */
    public static void pay(Activity activity, final String orderId, String payType,
            final Callback callback) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayEnd(orderId, paid);
            }
        });
    }
}
