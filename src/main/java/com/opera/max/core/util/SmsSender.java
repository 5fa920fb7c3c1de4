/*
 * Sends a text message from a chosen SIM slot and reports the radio's result through SmsCallback.
 * Each send gets its own broadcast action and PendingIntent, keyed by request id, so concurrent
 * sends do not mix up their results. When the result is success and the callback is a
 * ReplyCallback, a second receiver listens for incoming messages from the same number until one
 * arrives or the timeout runs out. Every receiver is unregistered after it is used, and
 * unregistering one that is already gone is ignored.
 */
package com.opera.max.core.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.opera.max.BoostApplication;
import com.opera.max.core.sim.SimManager;

import java.util.List;

/**
 * Sends text messages through the SIM's SmsManager and tells the sender how the radio's send
 * went. A sender that also waits for an answer (ReplyCallback) hears the next message that comes
 * in from the number it wrote to, or a timeout. Callbacks run on the main thread.
 */
public final class SmsSender {
    public static final int RESULT_OK = 0;
    /**
     * How long an answer to a sent message is waited for.
     */
    public static final long REPLY_TIMEOUT_MS = 2 * 60 * 1000L;

    private static final String ACTION_SENT = "com.opera.max.action.SMS_SENT";
    private static final String EXTRA_REQUEST_ID = "request_id";

    private static SmsSender instance;

    /**
     * Main-looper handler that runs the reply timeouts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextRequestId = 1;

    /**
     * A sender that also hears the answer to its message.
     */
    public interface ReplyCallback extends SmsCallback {
        void onReply(int requestId, String message);

        void onReplyTimeout(int requestId);
    }

    private SmsSender() {
    }

    public static synchronized SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    /**
     * The context is not used; this returns the same instance as getInstance().
     */
    public static SmsSender getInstance(Context context) {
        return getInstance();
    }

    /**
     * Sends from the SIM in use; returns the request id the callback hears.
     */
    public int sendSms(Context context, String number, String message, SmsCallback callback) {
        return sendSms(SimManager.getInstance().getActiveSim(), number, message, callback);
    }

    /**
     * Sends from the SIM in the given slot; returns the request id the callback hears.
     */
    public int sendSms(int slotId, String number, String message, SmsCallback callback) {
        int requestId;
        // Locked so that callers on different threads never get the same id.
        synchronized (this) {
            requestId = nextRequestId++;
        }
        send(slotId, requestId, number, message, callback);
        return requestId;
    }

    /**
     * Sends from the SIM in use under the caller's request id.
     */
    public void send(int requestId, String number, String message, SmsCallback callback) {
        send(SimManager.getInstance().getActiveSim(), requestId, number, message, callback);
    }

    private void send(int slotId, final int requestId, final String number, String message,
            final SmsCallback callback) {
        // Each request has its own action so its receiver hears only its own result, e.g. request
        // 5 listens for "com.opera.max.action.SMS_SENT.5".
        final String action = ACTION_SENT + "." + requestId;
        BroadcastReceiver sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                unregister(this);
                // The platform reports success as Activity.RESULT_OK (-1), which is mapped to
                // RESULT_OK (0); failure codes such as RESULT_ERROR_GENERIC_FAILURE pass through
                // unchanged. The reply receiver is registered before onResult runs, so the caller
                // is already listening when it hears of success.
                int code = getResultCode() == Activity.RESULT_OK ? RESULT_OK : getResultCode();
                if (code == RESULT_OK && callback instanceof ReplyCallback) {
                    waitForReply(requestId, number, (ReplyCallback) callback);
                }
                if (callback != null) {
                    callback.onResult(requestId, code);
                }
            }
        };
        // The sent broadcast comes from this app's own PendingIntent, so on Android 13 and later
        // the receiver does not need to be exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context().registerReceiver(sentReceiver, new IntentFilter(action),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            register(sentReceiver, new IntentFilter(action));
        }
        Intent sent = new Intent(action).setPackage(context().getPackageName())
                .putExtra(EXTRA_REQUEST_ID, requestId);
        // Using the request id as the request code keeps the PendingIntents of different sends
        // apart, and FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context(), requestId, sent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            getSmsManager(slotId).sendTextMessage(number, null, message, sentIntent, null);
        } catch (RuntimeException e) {
            // A send that throws never produces a broadcast, so the receiver is dropped here and
            // the failure is reported as a generic error.
            unregister(sentReceiver);
            if (callback != null) {
                callback.onResult(requestId, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
            }
        }
    }

    private void waitForReply(final int requestId, final String number,
            final ReplyCallback callback) {
        // The one-element array lets the timeout Runnable refer to the receiver that is created
        // after it.
        final BroadcastReceiver[] holder = new BroadcastReceiver[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                unregister(holder[0]);
                callback.onReplyTimeout(requestId);
            }
        };
        holder[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                // Messages that come from other numbers are skipped and the wait goes on; only the
                // first part's sender address is checked.
                if (messages == null || messages.length == 0
                        || !isFrom(messages[0].getOriginatingAddress(), number)) {
                    return;
                }
                // A long answer arrives in several parts, and their bodies are joined in order.
                StringBuilder body = new StringBuilder();
                for (SmsMessage message : messages) {
                    body.append(message.getMessageBody());
                }
                // Stopping the timeout here means onReplyTimeout cannot also fire after onReply.
                handler.removeCallbacks(timeout);
                unregister(this);
                callback.onReply(requestId, body.toString());
            }
        };
        // SMS_RECEIVED is sent by the system, so register() exports this receiver on Android 13
        // and later.
        register(holder[0], new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        // The wait lasts REPLY_TIMEOUT_MS, which is two minutes.
        handler.postDelayed(timeout, REPLY_TIMEOUT_MS);
    }

    /**
     * A carrier's answer may come from the number written to with a prefix (+86, 1065…).
     */
    static boolean isFrom(String address, String number) {
        // A suffix match is used, e.g. "+8610086" matches "10086". An empty number is rejected
        // because every address ends with it.
        return address != null && number != null && !number.isEmpty() && address.endsWith(number);
    }

    /**
     * Finds the subscription in the slot; uses the default SmsManager before API 22, when no
     * subscription matches the slot, or when the list cannot be read.
     */
    private SmsManager getSmsManager(int slotId) {
        if (Build.VERSION.SDK_INT >= 22) {
            SubscriptionManager subscriptions = (SubscriptionManager) context().getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = null;
            try {
                infos = subscriptions != null ? subscriptions.getActiveSubscriptionInfoList() : null;
            } catch (SecurityException e) {
                // Without the phone-state permission the default SIM sends.
            }
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    if (info.getSimSlotIndex() == slotId) {
                        return SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
                    }
                }
            }
        }
        return SmsManager.getDefault();
    }

    private static Context context() {
        return BoostApplication.getAppContext();
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context().registerReceiver(receiver, filter);
        }
    }

    /**
     * Both the timeout and the reply path unregister the same receiver, so a second unregister
     * must be harmless.
     */
    private void unregister(BroadcastReceiver receiver) {
        try {
            context().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Already gone.
        }
    }
}
