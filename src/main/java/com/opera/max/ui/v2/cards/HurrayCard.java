/*
 * Defines a card weighted only by the cardColors row for its id through tableWeight, so the meter
 * type picks the column and a missing row keeps the card off. A tap anywhere on the card, caught
 * by the overlay, starts the saving statistics screen.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v5.SavingStatsActivity;
import com.drarino.max.R;

/**
 * Card celebrating the savings, opening the saving statistics.
 */
public class HurrayCard extends CardBase implements Card {
    public static final String CARD_ID = "HurrayCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // The row key is CARD_ID itself, so changing the id changes which weight row applies.
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public HurrayCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_hurray_title);
        messageView.setText(R.string.v2_card_hurray_message);
        primaryTextView.setText(R.string.v2_card_hurray_button);
        secondaryView.setVisibility(View.GONE);
        // The listener sits on the overlay, not on primaryTextView, so a tap anywhere on the card
        // opens the statistics.
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), SavingStatsActivity.class));
            }
        });
    }
}
