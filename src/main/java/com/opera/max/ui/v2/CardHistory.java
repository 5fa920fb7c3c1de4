package com.opera.max.ui.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Remembers when each kind of card was last shown (wall-clock milliseconds, kept in the app's
 * preferences).
 */
public final class CardHistory {

    /** The cards whose display is remembered. */
    public enum ScreenType {
        ADBLOCK_UPGRADE_CARD,
        AUTOSTART_GUIDE_CARD,
        BLOCK_STEALTHY_APPS_CARD,
        BOOST_ADBLOCK_APPS_CARD,
        BOOST_SAVING_APPS_CARD,
    }

    private static CardHistory instance;
    private final SharedPreferences prefs;

    public static synchronized CardHistory getInstance() {
        if (instance == null) {
            instance = new CardHistory(BoostApplication.getAppContext());
        }
        return instance;
    }

    private CardHistory(Context context) {
        prefs = context.getSharedPreferences("card_history", Context.MODE_PRIVATE);
    }

    /** When the card was last shown, or 0 when it never was. */
    public long getLastShown(ScreenType type) {
        return prefs.getLong(type.name(), 0);
    }

    public void markShown(ScreenType type) {
        prefs.edit().putLong(type.name(), System.currentTimeMillis()).apply();
    }
}
