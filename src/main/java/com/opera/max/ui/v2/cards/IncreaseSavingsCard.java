/*
 * Defines a card that sends the user to the compression level screen. Its priority is the
 * weight-table value for its id at the meter's column, and a tap on the overlay starts that
 * activity with an explicit intent from the card's own context.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v5.AppControlCompressionLevelActivity;
import com.drarino.max.R;

/**
 * Card suggesting a stronger compression level, opening the compression setting.
 */
public class IncreaseSavingsCard extends CardBase implements Card {
    public static final String CARD_ID = "IncreaseSavingsCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // A meter whose ordinal is past the row's length falls back to column 0; for example,
            // a row of two weights read for a meter of ordinal 2 gives row[0].
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public IncreaseSavingsCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_increase_savings_title);
        messageView.setText(R.string.v2_card_increase_savings_message);
        primaryTextView.setText(R.string.v2_card_increase_savings_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen with an explicit intent carrying no extras.
                getContext().startActivity(new Intent(getContext(), AppControlCompressionLevelActivity.class));
            }
        });
    }
}
