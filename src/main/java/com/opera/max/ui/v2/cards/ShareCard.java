/*
 * Defines a card that shares a text message, with its priority taken from its weight row. A tap
 * builds an ACTION_SEND intent of type text/plain carrying the share text, wraps it in the system
 * chooser titled with the button's string, and starts it from the card's context.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.drarino.max.R;

/**
 * Card sharing the app: its button opens the system's share chooser with the share text.
 */
public class ShareCard extends CardBase implements Card {
    public static final String CARD_ID = "ShareCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public ShareCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_share_title);
        messageView.setText(R.string.v2_card_share_message);
        primaryTextView.setText(R.string.v2_card_share_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.v2_card_share_text));
                // The chooser makes the system ask for a target every time instead of using a
                // default app; its title reuses the button text.
                Intent chooser = Intent.createChooser(send, getContext().getString(R.string.v2_card_share_button));
                // A context that is not an Activity, such as the application context, cannot start
                // an activity without FLAG_ACTIVITY_NEW_TASK; Android throws in that case.
                if (!(getContext() instanceof android.app.Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(chooser);
            }
        });
    }
}
