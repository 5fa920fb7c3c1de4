/*
 * Defines a card offering the memory clean shortcut. Its priority is the weight-table value for
 * its id until the notification modes record that the shortcut exists, after which it drops to 0.
 * A tap on the overlay asks MemoryCleanShortcutActivity to create the shortcut.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v2.NotificationModes;
import com.opera.max.ui.v6.memoryclean.MemoryCleanShortcutActivity;
import com.drarino.max.R;

/**
 * Card offering the memory clean (boost) shortcut on the home screen; its button installs it.
 */
public class LauncherCard extends CardBase implements Card {
    public static final String CARD_ID = "LauncherCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // The flag is read on every getPriority call, so the card stops being offered as soon
            // as it flips, without rebuilding CARD.
            if (NotificationModes.getInstance(context).shortcutCreated.get()) {
                return 0; // the shortcut is on the home screen already
            }
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public LauncherCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_launcher_title);
        messageView.setText(R.string.v2_card_launcher_message);
        primaryTextView.setText(R.string.v2_card_launcher_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class never sets shortcutCreated itself, so getPriority keeps returning the
                // table weight until that flag becomes true.
                MemoryCleanShortcutActivity.createShortcut(getContext(), false);
            }
        });
    }
}
