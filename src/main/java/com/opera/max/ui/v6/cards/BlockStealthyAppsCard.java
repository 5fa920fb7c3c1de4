/*
 * Offers a card that opens the screen for blocking stealthy apps. cardInfo raises its score when
 * the hosting ResultActivity shows a saving lock-screen session. init, reached through the
 * CardBase constructor, sets a tinted icon, the texts and an overlay click handler. It then
 * records the card as shown and reports the display to both statistics services. Clicks start
 * BlockAppsActivity and report a positive click.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v2.CardHistory;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v2.cards.CardBase;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v6.BlockAppsActivity;
import com.opera.max.ui.v6.lockscreen.LockscreenSession;
import com.opera.max.ui.v6.lockscreen.SavingLockscreenSession;
import com.opera.max.util.ViewUtils;
import com.drarino.max.R;

public class BlockStealthyAppsCard extends CardBase implements Card {

    public static String cardId = "BlockStealthyAppsCard";

    public static CardSelector.CardInfo cardInfo = new CardSelector.BaseCard() {

        @Override
        public String getCardId() {
            return cardId;
        }

        @Override
        public float getPriority ( Context context, BoostMeterType meterType ) {
            // On a result screen with a saving lock-screen session the card gets a fixed 1.0. In
            // every other case it gets its per-meter table weight.
            if (context instanceof ResultActivity) {
                LockscreenSession session = ((ResultActivity) context).getLockscreenDialog();
                // instanceof already yields false for null, so the null check does not change the
                // outcome.
                if ( session != null && session instanceof SavingLockscreenSession ) {
                    return 1.0f;
                }
            }

            float priority = CardBase.tableWeight( cardId, meterType );
            return priority;
        }
    };

    @Keep
    public BlockStealthyAppsCard ( Context context ) {
        super( context );
    }

    public BlockStealthyAppsCard ( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public BlockStealthyAppsCard ( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    public BlockStealthyAppsCard ( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super( context, attrs, defStyleAttr, defStyleRes );
    }

    @Override
    protected void init () {
        super.init();

        // init picture
        imageView.setImageResource( R.drawable.v6_ic_block_apps );
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the sea-green
        // tint. The tinted drawable is then applied to the image view through ViewUtils.
        Drawable colorShrink = getResources().getDrawable( R.drawable.v2_card_start_green );
        colorShrink.setColorFilter( getResources().getColor( R.color.v6_card_menu_lightseagreen ), PorterDuff.Mode.SRC_IN );
        ViewUtils.applyTint( imageView, colorShrink, true );

        // init texts
        titleView.setText( R.string.v6_block_stealthy_apps_card_title );
        messageView.setText( R.string.v6_block_stealthy_apps_card_message );
        primaryTextView.setText( R.string.v6_block_stealthy_apps_card_primary_text );
        // The secondary action is removed from the layout; only the overlay handles clicks.
        secondaryView.setVisibility( View.GONE );

        // init card onclick
        View cardView = findViewById( R.id.v2_card_base_overlay );
        cardView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                BlockAppsActivity.start( getContext(), 3 );

                // record opera statistics
                OupengStatsReporter.getInstance().report(
                        new StatsEvent( StatsEvent.Type.BLOCK_STEALTHY_APPS, StatsEvent.Action.POSITIVE_CLICK ) );
                // The click is recorded in both the internal statistics reporter and Analytics.
                com.opera.max.util.Analytics.track( getContext(),
                        com.opera.max.util.Analytics.AnalyticsSource.CARD_BLOCK_STEALTHY_APPS_CLICKED );
            }
        } );

        // notify card view
        CardHistory.getInstance().markShown( CardHistory.ScreenType.BLOCK_STEALTHY_APPS_CARD );
        OupengStatsReporter.getInstance().report(
                new StatsEvent( StatsEvent.Type.BLOCK_STEALTHY_APPS, StatsEvent.Action.DISPLAY ) );
        com.opera.max.util.Analytics.track( getContext(),
                com.opera.max.util.Analytics.AnalyticsSource.CARD_BLOCK_STEALTHY_APPS_DISPLAYED );
    }

    /**
     * The Card lifecycle callbacks need no work; setup is complete after init.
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
