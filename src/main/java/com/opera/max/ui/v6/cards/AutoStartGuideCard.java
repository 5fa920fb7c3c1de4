/*
 * Guides the user to the system auto-start or background settings so the app can keep running.
 * cardInfo scores the card from device capabilities, CardHistory and CoreConfig. It also binds
 * meter-specific texts through setMeterId. The constructors inflate the layout and pick a system
 * app whose guide mentions auto-start, which the overlay click opens. A hand animation runs only
 * while the card is attached and its window has focus.
 */
package com.opera.max.ui.v6.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Keep;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.core.CoreConfig;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v2.CardHistory;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardBase;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v6.bgprotection.BgProtectionGuideActivity;
import com.opera.max.ui.v6.bgprotection.GuardAppManager;
import com.opera.max.util.DeviceUtils;
import com.drarino.max.R;

import java.util.Arrays;
import java.util.List;

public class AutoStartGuideCard extends FrameLayout implements Card {
    public static String cardId = "AutoStartGuideCard";
    /**
     * Selector metadata; a score of 0 means the card is not offered.
     */
    public static CardSelector.CardInfo cardInfo = new CardSelector.BaseCard() {

        @Override
        public String getCardId() {
            return cardId;
        }

        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            // With neither kind of settings screen on the device, there is nothing to guide to.
            if (!DeviceUtils.hasAutoStartSettings() && !DeviceUtils.hasBackgroundSettings()) {
                return 0;
            }

            // A never-shown card (last shown <= 0) always gets its table weight.
            long lastShown = CardHistory.getInstance().getLastShown(CardHistory.ScreenType.AUTOSTART_GUIDE_CARD);
            if (lastShown <= 0) {
                return CardBase.tableWeight(cardId, meterType);
            }

            CoreConfig coreConfig = CoreConfig.getInstance();
            // A card shown before has to pass three tests to be offered again. It must have been
            // last shown at or before CoreConfig's start time. The interval must be non-positive
            // or at least one day. There must be at least one visible system app. Example: an
            // interval of 12 hours is under DAY_IN_MILLIS, so the card scores 0.
            if (lastShown <= coreConfig.getStartTime()) {
                long checkInterval = coreConfig.getInterval();
                if ((checkInterval <= 0 || checkInterval >= DateUtils.DAY_IN_MILLIS)
                        && !GuardAppManager.getInstance().getVisibleSystemApps().isEmpty()) {
                    return CardBase.tableWeight(cardId, meterType);
                }
            }

            return 0;
        }

        // Casts the given view to this class, so the selector must pass the view created for this
        // card.
        @Override
        public void bindView(View view, BoostMeterType meterType) {
            ((AutoStartGuideCard) view).setMeterId(meterType);
        }

        // While this card is selected, the floating-window and usage-access cards are kept out.
        @Override
        public List<CardSelector.CardType> getExcludedTypes() {
            return Arrays.asList(CardSelector.CardType.FloatWindow, CardSelector.CardType.UsageAccess);
        }
    };

    private TextView titleView;
    private TextView messageView;
    /**
     * The first visible system app whose guide text contains "autostart", ignoring case; it stays
     * null when none matches, and then the card has no click action.
     */
    private GuardAppManager.AppInfo guideItem;
    private AnimationDrawable handAnimation;

    @Keep
    public AutoStartGuideCard(Context context) {
        super(context);
        initViews();
    }

    public AutoStartGuideCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AutoStartGuideCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("NewApi")
    public AutoStartGuideCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void onCreate(Object param) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Runs from every constructor, so markShown and the display report happen on construction even
     * if the card is never attached. The layout's hand image must hold an AnimationDrawable, or
     * the cast at the end throws.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.v6_card_autostart_guide, this, true);

        titleView = (TextView) findViewById(R.id.v2_card_title);
        messageView = (TextView) findViewById(R.id.v2_card_message);

        List<GuardAppManager.AppInfo> systemApps = GuardAppManager.getInstance().getVisibleSystemApps();
        for (GuardAppManager.AppInfo item : systemApps) {
            // toLowerCase uses the default locale.
            if (item.guide != null && item.guide.toLowerCase().contains("autostart")) {
                guideItem = item;
                break;
            }
        }
        if (guideItem != null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BgProtectionGuideActivity.start(getContext(), guideItem, guideItem.name);
                    OupengStatsReporter.getInstance().report(new StatsEvent(StatsEvent.Type.AUTOSTART_GUIDE, StatsEvent.Action.POSITIVE_CLICK));
                }
            };
            // The click listener is set only when a matching guide app exists.
            View overlay = findViewById(R.id.v6_card_overlay);
            overlay.setOnClickListener(onClickListener);
        }

        CardHistory.getInstance().markShown(CardHistory.ScreenType.AUTOSTART_GUIDE_CARD);
        OupengStatsReporter.getInstance().report(
                new StatsEvent(StatsEvent.Type.AUTOSTART_GUIDE, StatsEvent.Action.DISPLAY));

        ImageView handAnimationView = (ImageView) findViewById(R.id.v2_card_usage_access_hand_animation);
        handAnimation = ((AnimationDrawable) handAnimationView.getDrawable());
    }

    /**
     * AdBlockMeter selects the ad-block title and detail, and every other meter type selects the
     * saving texts.
     */
    void setMeterId(BoostMeterType meterId) {
        if (titleView != null)
            titleView.setText(meterId == BoostMeterType.AdBlockMeter ? R.string.v6_card_autostart_guide_title_for_adblock : R.string.v6_card_autostart_guide_title_for_saving);
        if (messageView != null)
            messageView.setText(meterId == BoostMeterType.AdBlockMeter ? R.string.v6_card_autostart_guide_detail_for_adblock : R.string.v6_card_autostart_guide_detail_for_saving);
    }

    /**
     * Looping is turned on before start and one-shot is set before stop, so a stopped animation
     * does not resume looping.
     */
    private void setAnimating(boolean animating) {
        if (animating) {
            handAnimation.setOneShot(false);
            handAnimation.start();
        } else {
            handAnimation.setOneShot(true);
            handAnimation.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An attach without window focus leaves the animation stopped until onWindowFocusChanged
        // reports focus.
        setAnimating(hasWindowFocus());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAnimating(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        setAnimating(hasWindowFocus);
    }
}
