/*
 * A card that opens SellMainActivity when its overlay is tapped. Its CARD descriptor gives the
 * selector its id and a priority from tableWeight.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardBase;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v6.trafficsell.SellMainActivity;
import com.drarino.max.R;

/**
 * Card opening the data package sale.
 */
public class RechargeCard extends CardBase implements Card {
    public static final String CARD_ID = "RechargeCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // The lookup key is CARD_ID with "i" appended, that is "RechargeCardi". So the weight
            // comes from a different table entry than the plain card id, which getCardId still
            // returns.
            return tableWeight(CARD_ID + "i", meterType);
        }
    };

    @Keep
    public RechargeCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v6_card_recharge_title);
        messageView.setText(R.string.v6_card_recharge_message);
        primaryTextView.setText(R.string.v6_card_recharge_button);
        // The secondary view is hidden, so only the primary button shows.
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SellMainActivity.start is given the card's context.
                SellMainActivity.start(getContext());
            }
        });
    }
}
