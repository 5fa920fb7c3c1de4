/*
 * Defines the regular timeline card. Its priority is the weight-table value for its id and meter,
 * and a tap on the overlay starts DailyTimelineActivity with the current time. SeeTimelineBigCard
 * does the same under another id and other strings.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v5.DailyTimelineActivity;
import com.drarino.max.R;

/**
 * Card opening today's usage timeline.
 */
public class SeeTimelineCard extends CardBase implements Card {
    public static final String CARD_ID = "SeeTimelineCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // Returns 0 when cardColors has no row for this id or the row is empty, which keeps
            // the card off.
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public SeeTimelineCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_see_timeline_title);
        messageView.setText(R.string.v2_card_see_timeline_message);
        primaryTextView.setText(R.string.v2_card_see_timeline_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.currentTimeMillis is read on each click, so repeated taps pass fresh
                // times.
                DailyTimelineActivity.start(getContext(), System.currentTimeMillis());
            }
        });
    }
}
