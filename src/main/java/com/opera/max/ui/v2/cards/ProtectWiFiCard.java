package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.opera.max.boost.BoostManager;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.boost.ProtectMeter;
import com.opera.max.core.web.SavingController;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.drarino.max.R;

/**
 * Card offering to protect the connected Wi-Fi network: its button turns saving (the VPN that
 * encrypts the traffic) on and shows the Wi-Fi protection result. Its weight row is "p" on an open
 * network and "s" on a secured one; off Wi-Fi or when protected it is not offered.
 */
public class ProtectWiFiCard extends CardBase implements Card {
    public static final String CARD_ID = "ProtectWiFiCard";

    public static final CardSelector.CardInfo CARD = new CardSelector.BaseCard() {
        @Override
        public String getCardId() {
            return CARD_ID;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            ProtectMeter.WifiSecurityState state = BoostManager.getInstance().getWifiProtectMeter().getStatus();
            if (state == ProtectMeter.WifiSecurityState.PUBLIC_UNPROTECTED) {
                return tableWeight(CARD_ID + "p", meterType);
            }
            if (state == ProtectMeter.WifiSecurityState.SECURE_UNPROTECTED) {
                return tableWeight(CARD_ID + "s", meterType);
            }
            return 0;
        }
    };

    @Keep
    public ProtectWiFiCard(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        titleView.setText(R.string.v2_card_protect_wifi_title);
        messageView.setText(R.string.v2_card_protect_wifi_message);
        primaryTextView.setText(R.string.v2_card_protect_wifi_button);
        secondaryView.setVisibility(View.GONE);
        findViewById(R.id.v2_card_base_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavingController.setSaving(getContext(), true);
                ResultActivity.launch(getContext(), BoostMeterType.WiFiProtectMeter, true);
            }
        });
    }
}
