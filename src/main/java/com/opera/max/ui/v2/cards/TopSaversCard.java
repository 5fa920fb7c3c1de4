/*
 * Defines a card pointing to the savings ranking screen. Its weight is read from the cardColors
 * row for its id at the meter's column, and a tap anywhere on the card, through the overlay,
 * starts SavingsRankingActivity.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v5.SavingsRankingActivity;
import com.drarino.max.R;

/**
 * Card opening the ranking of the apps that saved most.
 */
public class TopSaversCard extends CardBase implements Card {
    public static final String CARD_ID = "TopSaversCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // Like the other table-driven cards, it is offered in a meter's list only where that
            // row gives a nonzero weight.
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public TopSaversCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_top_savers_title);
        messageView.setText(R.string.v2_card_top_savers_message);
        primaryTextView.setText(R.string.v2_card_top_savers_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a plain explicit intent with no extras.
                getContext().startActivity(new Intent(getContext(), SavingsRankingActivity.class));
            }
        });
    }
}
