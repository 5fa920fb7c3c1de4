/*
 * A card that, when its overlay is tapped, starts the boost task that BoostManager holds and then
 * opens ResultActivity with that task's result. Its CARD descriptor gives the selector the card id
 * and a priority from tableWeight.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostManager;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardBase;
import com.opera.max.ui.v2.cards.CardSelector;
import com.drarino.max.R;

/**
 * Card recommending ad blocking: its button runs the ad-block boost (ad blocking and saving on)
 * and shows its result.
 */
public class RecommendADBlockCard extends CardBase implements Card {
    public static final String CARD_ID = "RecommendADBlockCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // The priority is looked up by the plain CARD_ID and the meter type.
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public RecommendADBlockCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v6_card_recommend_ad_block_title);
        messageView.setText(R.string.v6_card_recommend_ad_block_message);
        primaryTextView.setText(R.string.v6_card_recommend_ad_block_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is fetched again from the BoostManager singleton rather than kept in a
                // field.
                BoostManager.getInstance().getBoostTask().start();
                // The result is read only after start() has returned, from the task that
                // BoostManager returns.
                ResultActivity.launch(getContext(), BoostManager.getInstance().getBoostTask().getResult(), true);
            }
        });
    }
}
