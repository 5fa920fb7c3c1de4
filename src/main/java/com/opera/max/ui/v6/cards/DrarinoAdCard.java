package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.support.annotation.Keep;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v2.cards.CardSelector;

/**
 * Ad card for an ad from the app's own ad network. Ads are served by the ad SDK's stand-in, which loads none, so
 * there is never an ad to show and the card is not offered.
 */
public class DrarinoAdCard extends AdCardBase {
    public static final String CARD_ID = "DrarinoAdCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            return 0;
        }
    };

    @Keep
    public DrarinoAdCard(Context context) {
        super(context);
    }
}
