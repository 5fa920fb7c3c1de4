/*
 * A card that opens SettingsActivity when its overlay is tapped. Its CARD descriptor gives the
 * card selector this card's id and a priority, which tableWeight looks up by that id and the boost
 * meter type.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardBase;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v5.SettingsActivity;
import com.drarino.max.R;

/**
 * Card pointing to the settings where the floating data window is switched on.
 */
public class FloatWindowCard extends CardBase implements Card {
    public static final String CARD_ID = "FloatWindowCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // The priority depends only on the id and the meter type; the context is not read.
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public FloatWindowCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // The view fields set here are inherited from CardBase and are used only after
        // super.init() has run.
        titleView.setText(R.string.v6_card_float_window_title);
        messageView.setText(R.string.v6_card_float_window_message);
        primaryTextView.setText(R.string.v6_card_float_window_button);
        // With the secondary view gone, the primary button is the only action shown.
        secondaryView.setVisibility(View.GONE);
        // The click handler is on the v2_card_base_overlay view, not on the primary button view.
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
    }
}
