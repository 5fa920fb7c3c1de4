/*
 * Shows a card announcing an ad-block rule upgrade, worded by whether the user has already seen
 * that upgrade. The static cardInfo lets the card selector score the card. The constructor calls
 * init through CardBase, which sets the picture and texts, then records the card as shown and
 * reports the display. The upgrade time read from ServiceStatusMonitor drives the priority, the
 * choice between message variants and the date printed in the message.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.ads.ServiceStatusMonitor;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v2.CardHistory;
import com.opera.max.ui.v2.cards.CardBase;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardSelector;
import com.drarino.max.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdBlockUpgradeCard extends CardBase implements Card {
    public static String cardId = "AdBlockUpgradeCard";

    /**
     * Scoring used by the card selector; a higher value makes the card more likely to be picked.
     */
    public static CardSelector.CardInfo cardInfo = new CardSelector.BaseCard() {

        @Override
        public String getCardId() {
            return cardId;
        }

        @Override
        public float getPriority ( Context context, BoostMeterType meterType ) {
            // A non-positive upgrade time means no upgrade is recorded, so the card scores 0 and
            // is not offered.
            if ( ServiceStatusMonitor.getInstance().getAdBlockUpgradeTime() <= 0 )
                return 0.0f;
            // A matching activity gets a fixed 2.0, which takes precedence over the per-meter
            // table weight below.
            if ( matchesActivity( context ) )
                return 2.0f;
            float priority = CardBase.tableWeight( cardId, meterType );
            return priority;
        }
    };

    @Keep
    public AdBlockUpgradeCard ( Context context ) {
        super( context );
    }

    public AdBlockUpgradeCard ( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public AdBlockUpgradeCard ( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    public AdBlockUpgradeCard ( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super( context, attrs, defStyleAttr, defStyleRes );
    }

    /**
     * Turns epoch milliseconds into an eight-digit year-month-day string, using the default locale
     * and time zone; a new formatter is built on each call.
     */
    private static String formatDate ( long date ) {
        Date dt = new Date( date );
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd" );
        return sdf.format( dt );
    }

    @Override
    protected void init () {
        super.init();

        // init picture
        imageView.setBackgroundResource( R.drawable.v2_card_start_green );
        imageView.setImageResource( R.drawable.v6_ic_adblock_upgrade );

        // The upgrade time is compared with the last-shown time before markShown below updates it.
        // An upgrade time not later than that (e.g. upgrade 1500, last shown 2000) picks the
        // "latest" texts; a later one (upgrade 2500) picks the "updated" texts. Moving markShown
        // above this check would change which branch runs.
        if ( ServiceStatusMonitor.getInstance().getAdBlockUpgradeTime()
                <= CardHistory.getInstance().getLastShown( CardHistory.ScreenType.ADBLOCK_UPGRADE_CARD ) ) {
            // user should know this message
            titleView.setText( R.string.v6_adblock_upgrade_card_title_latest );
            messageView.setText( getContext().getString( R.string.v6_adblock_upgrade_card_message_latest, formatDate( ServiceStatusMonitor.getInstance().getAdBlockUpgradeTime() )) );
        } else {
            // new update notify
            titleView.setText( R.string.v6_adblock_upgrade_card_title_updated );
            messageView.setText( getContext().getString( R.string.v6_adblock_upgrade_card_message_updated, formatDate( ServiceStatusMonitor.getInstance().getAdBlockUpgradeTime() )) );
        }
        // INVISIBLE keeps the primary text's space in the layout, while GONE removes the secondary
        // view entirely.
        primaryTextView.setVisibility( View.INVISIBLE );
        secondaryView.setVisibility( View.GONE);

        // register for statistics
        CardHistory.getInstance().markShown( CardHistory.ScreenType.ADBLOCK_UPGRADE_CARD );
        OupengStatsReporter.getInstance().report(
                new StatsEvent( StatsEvent.Type.AD_BLOCK_UPGRADE, StatsEvent.Action.DISPLAY) );
        com.opera.max.util.Analytics.track(getContext(),
            com.opera.max.util.Analytics.AnalyticsSource.CARD_ADBLOCK_UPGRADE);
    }

    /**
     * The Card lifecycle callbacks need no work here, because all setup happens in init.
     */
    @Override
    public void onCreate ( Object param ) {

    }

    @Override
    public void onResume () {

    }

    @Override
    public void onPause () {

    }

    @Override
    public void onDestroy () {

    }
}
