/*
 * Defines a card that asks for usage access. getPriority queries AppOpsManager for the usage stats
 * op of this app's uid and package, returning 0 once access is allowed and the table weight
 * otherwise. The overlay tap opens the system usage access settings, adding FLAG_ACTIVITY_NEW_TASK
 * when the card's context is not an Activity.
 */
package com.opera.max.ui.v2.cards;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.drarino.max.R;

/**
 * Card asking for usage access, offered only while the app lacks it; its button opens the
 * system's usage access settings.
 */
public class UsageAccessCard extends CardBase implements Card {
    public static final String CARD_ID = "UsageAccessCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED skips the card;
            // any other mode, or a null AppOpsManager, falls through to the table weight.
            if (appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                return 0;
            }
            return tableWeight(CARD_ID, meterType);
        }
    };

    @Keep
    public UsageAccessCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_usage_access_title);
        messageView.setText(R.string.v2_card_usage_access_message);
        primaryTextView.setText(R.string.v2_card_usage_access_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // Without NEW_TASK, a context that is not an Activity cannot start the settings
                // screen.
                if (!(getContext() instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
            }
        });
    }
}
