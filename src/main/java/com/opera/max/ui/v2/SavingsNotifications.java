package com.opera.max.ui.v2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The v2 screens' tips about saving features. A helper is applied when the user has used its
 * feature (e.g. blocked an app's mobile data); the time of the last use is kept in the
 * "savings_notifications" preferences under the helper's name.
 */
public final class SavingsNotifications {
    private static final String PREFS_NAME = "savings_notifications";

    private SavingsNotifications() {
    }

    /** The features whose use is recorded. */
    public enum SavingsNotificationHelpers {
        AppMobileBlocking,
        AppWifiBlocking,
        AppSavingsBlocking;

        /** Records that the feature was used now. */
        public void apply(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putLong(name(), System.currentTimeMillis()).apply();
        }
    }

    /** Tips kept until a screen shows them, each with its text. */
    public enum Card {
        SummaryCardToggleBgFg(com.drarino.max.R.string.v2home_card_summary_toggle);

        final int textId;

        Card(int textId) {
            this.textId = textId;
        }
    }

    private static SavingsNotifications instance;
    private Context context;

    private SavingsNotifications(Context context) {
        this.context = context;
    }

    public static synchronized SavingsNotifications getInstance(Context context) {
        if (instance == null) {
            instance = new SavingsNotifications(context.getApplicationContext());
        }
        return instance;
    }

    /** Keeps the tip until showPending. */
    public void schedule(Card card) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("pending_" + card.name(), true).apply();
    }

    /** Shows the tips kept by schedule, as toasts, and forgets them. */
    public void showPending() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Card card : Card.values()) {
            if (prefs.getBoolean("pending_" + card.name(), false)) {
                prefs.edit().remove("pending_" + card.name()).apply();
                android.widget.Toast.makeText(context, card.textId, android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }
}
