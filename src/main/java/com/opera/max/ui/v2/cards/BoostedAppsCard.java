/*
 * Defines a card whose priority comes from the meter's boost controller instead of the weight
 * table. The selector reads CARD.getPriority for a meter type, and a tap on the built card's
 * overlay starts the saving statistics screen. init runs from the CardBase constructor, so the
 * view fields are filled before the texts are set.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostController;
import com.opera.max.boost.BoostManager;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v5.SavingStatsActivity;
import com.drarino.max.R;

/**
 * Card telling how many apps the boost covered, offered when the meter's boost covered any;
 * its button opens the saving statistics.
 */
public class BoostedAppsCard extends CardBase implements Card {
    public static final String CARD_ID = "BoostedAppsCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // Only the Wi-Fi data meter uses the Wi-Fi controller; every other meter type falls to
            // the mobile data controller.
            BoostController controller = meterType == BoostMeterType.WiFiDataMeter
                    ? BoostManager.getInstance().getWifiDataMeter() : BoostManager.getInstance().getMobileDataMeter();
            // Gives a flat 0.5 whenever getApps(true) returns any app, whatever the cardColors
            // table holds; an empty list gives 0.
            return controller.getApps(true).isEmpty() ? 0 : 0.5f;
        }
    };

    @Keep
    public BoostedAppsCard(Context context) {
        super(context);
    }

    /**
     * Called from CardBase's constructor before this class's constructor body; it uses only static
     * members, so nothing it reads is unset yet.
     */
    @Override
    protected void init() {
        // super.init must run first: it inflates the layout and looks up the views written below.
        super.init();
        titleView.setText(R.string.v2_card_boosted_apps_title);
        messageView.setText(R.string.v2_card_boosted_apps_message);
        primaryTextView.setText(R.string.v2_card_boosted_apps_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), SavingStatsActivity.class));
            }
        });
    }
}
