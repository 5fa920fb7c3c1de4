/*
 * Builds a card that opens SettingsActivity when its overlay is clicked. The CARD descriptor gives
 * the selector the card's id and a priority. init fills the shared card layout's title, message
 * and button text and hides the secondary view.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v5.SettingsActivity;
import com.drarino.max.R;

/**
 * Card inviting the user to the settings where data alerts are switched on.
 */
public class BgDataAlertOptInCard extends CardBase implements Card {
    public static final String CARD_ID = "BgDataAlertOptInCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // The weight is looked up under the card id with "i" appended rather than under
            // CARD_ID itself, so the table entry read is BgDataAlertOptInCardi.
            return tableWeight(CARD_ID + "i", meterType);
        }
    };

    @Keep
    public BgDataAlertOptInCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_bg_data_alert_opt_in_title);
        messageView.setText(R.string.v2_card_bg_data_alert_opt_in_message);
        primaryTextView.setText(R.string.v2_card_bg_data_alert_opt_in_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's own context starts the activity, and no extras are passed with the
                // intent.
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
    }
}
