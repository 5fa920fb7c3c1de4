package com.opera.max.ui.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;
import com.opera.max.adblock.AdblockManager;

/**
 * Remembers, per card, when it was last shown and (for the ad-block rules card) which rules
 * version it announced, in the "card_manager" preferences.
 */
public final class CardManager {
    /** The cards whose showing is remembered. */
    public enum CardId {
        ADBLOCK_UPGRADE_CARD,
        POWERSAVE_GUIDE_CARD
    }

    private static final String PREFS_NAME = "card_manager";

    private static CardManager instance;

    private final SharedPreferences prefs;

    public static synchronized CardManager getInstance() {
        if (instance == null) {
            instance = new CardManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    private CardManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The ad-block rules version the card last announced, 0 before it was shown. */
    public int getShownVersion(CardId card) {
        return prefs.getInt(card.name() + ".version", 0);
    }

    /** Records the current ad-block rules version as announced by the card. */
    public void updateShownVersion(CardId card) {
        prefs.edit().putInt(card.name() + ".version", AdblockManager.getInstance().getRulesVersion())
                .apply();
    }

    /** When the card was last shown (ms since the epoch), 0 when never. */
    public long getShownTime(CardId card) {
        return prefs.getLong(card.name() + ".time", 0L);
    }

    public void markShown(CardId card) {
        prefs.edit().putLong(card.name() + ".time", System.currentTimeMillis()).apply();
    }
}
