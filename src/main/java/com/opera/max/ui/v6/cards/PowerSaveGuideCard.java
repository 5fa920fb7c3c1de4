/*
 * Shows a card that guides the user into power-save or background-protection setup, with a hand
 * animation and a title chosen by meter type. The static spec decides visibility in getWeight.
 * Building the card's view calls markShown and reports a display event, so each construction
 * changes what later getWeight calls return. A tap on the overlay opens the guide activity only if
 * active protection info existed when the card was built. The hand animation runs only while the
 * card is attached and its window has focus.
 */
package com.opera.max.ui.v6.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.boost.MeterType;
import com.opera.max.core.CoreSettings;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v2.CardManager;
import com.opera.max.ui.v2.cards.Card;
import com.opera.max.ui.v2.cards.CardPresenter;
import com.opera.max.ui.v6.bgprotection.BgProtectionGuideActivity;
import com.opera.max.ui.v6.bgprotection.BgProtectionManager;
import com.opera.max.util.DeviceStateUtils;
import com.drarino.max.R;

import java.util.Arrays;
import java.util.List;

public class PowerSaveGuideCard extends FrameLayout implements Card {

    public static String cardName = "PowerSaveGuideCard";

    public static CardPresenter.CardSpec cardSpec = new CardPresenter.CardSpecBase() {
        @Override
        public float getWeight(Context context, MeterType meterType) {
            // A weight of 0 hides the card; any device without either feature always gets 0.
            if (DeviceStateUtils.isPowerSaveGuideSupported() || DeviceStateUtils.isBgProtectionSupported()) {

                CardManager cardManager = CardManager.getInstance();

                // Check if the card has already been shown
                long lastUserInteractionTime = cardManager.getShownTime(
                        CardManager.CardId.POWERSAVE_GUIDE_CARD);
                // A shown time of 0 or less means the card was never marked shown, so the table
                // weight is returned without the later checks.
                if (lastUserInteractionTime <= 0) {
                    // card not yet shown --> enabled
                    float enabled = ((float[]) CardPresenter.cardWeights.get(cardName))[meterType.ordinal()];
                    return enabled;
                }

                CoreSettings coreSettings = CoreSettings.getInstance();
                long lastBlockTime = coreSettings.getLastBlockTime();
                // The comparison is strict: if the card was shown after the last block, it stays
                // hidden, and equal times fall through to the next check.
                if (lastUserInteractionTime > lastBlockTime) {
                    return 0;
                }

                long userInteractionDelay = coreSettings.getUserInteractionDelay();
                // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. A delay of 3,600,000
                // (one hour) hides the card, while a delay of 0 or exactly 86,400,000 falls
                // through.
                if (userInteractionDelay > 0 && userInteractionDelay < 24 * 60 * 60 * 1000) {
                    // delay larger than 0 and smaller than 24 hours --> disabled
                    return 0;
                }
                // With no active protection info the card is hidden, because the click handler
                // built in initViews needs that info to launch the guide.
                if (BgProtectionManager.getInstance().getActiveInfo() == null) {
                    return 0;
                }

                return ((float[]) CardPresenter.cardWeights.get(cardName))[meterType.ordinal()];
            }
            return 0;
        }

        @Override
        public void setupView(View view, MeterType meterType) {
            ((PowerSaveGuideCard)view).setMeterId(meterType);
        }

        @Override
        public List<CardPresenter.CardType> getRelatedCards() {
            CardPresenter.CardType[] cards = new CardPresenter.CardType[] {
                CardPresenter.CardType.FloatWindow,
                CardPresenter.CardType.UsageAccess,
            };
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // to or remove from it.
            return Arrays.asList(cards);
        }

        @Override
        public String getName() {
            return cardName;
        }
    };

    private TextView titleView;

    @Keep
    public PowerSaveGuideCard(Context context) {
        super(context);
        initViews();
    }

    public PowerSaveGuideCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PowerSaveGuideCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("NewApi")
    public PowerSaveGuideCard(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void onCreate(Object extra) {
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}

    void setMeterId(MeterType meterType) {
        if (titleView != null){
            // Ad-block meters get their own title, and every other meter type gets the savings
            // title.
            titleView.setText(meterType == MeterType.AdBlockMeter ? R.string.v6_card_powersave_guide_title_for_adblock
                    : R.string.v6_card_powersave_guide_title_for_saving);
        }
    }

    /**
     * Read once in initViews. A later change to the manager's active info does not change whether
     * the listener exists or which info a click passes.
     */
    private BgProtectionManager.BgProtectionInfo bgProtectionInfo;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.v6_card_powersave_guide, this, true);
        titleView = (TextView)findViewById(R.id.v2_card_title);

        bgProtectionInfo = BgProtectionManager.getInstance().getActiveInfo();
        if (bgProtectionInfo != null) {
            // When no info is active, no click listener is set on the overlay here.
            findViewById(R.id.v6_card_overlay).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BgProtectionGuideActivity
                            .launch(getContext(), bgProtectionInfo, bgProtectionInfo.guideData);
                    OupengStatsReporter.getInstance().report(new StatsEvent(StatsEvent.StatsFeature.POWERSAVE_GUIDE,
                            StatsEvent.StatsAction.POSITIVE_CLICK));
                }
            });
        }

        // Marking the card shown during construction makes getShownTime positive, so later
        // getWeight calls go through the block-time, delay and active-info checks.
        CardManager.getInstance().markShown(CardManager.CardId.POWERSAVE_GUIDE_CARD);

        OupengStatsReporter.getInstance().report(
                new StatsEvent(StatsEvent.StatsFeature.POWERSAVE_GUIDE, StatsEvent.StatsAction.DISPLAY));

        // init hand animation
        ImageView hand = (ImageView)findViewById(R.id.v2_card_usage_access_hand_animation);
        // The layout's hand image must hold an AnimationDrawable for this cast to work. It is
        // assigned before any attach or focus callback can call setHandAnimationRunning.
        handAnimation = (AnimationDrawable)hand.getDrawable();
    }

    private AnimationDrawable handAnimation;

    /**
     * Running puts the frames in loop mode and starts them. Stopping switches to one-shot mode and
     * halts them.
     */
    private void setHandAnimationRunning(boolean run) {
        if (run) {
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

        // The animation starts only if the window already has focus. Otherwise
        // onWindowFocusChanged starts it when focus arrives.
        setHandAnimationRunning(hasWindowFocus());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setHandAnimationRunning(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        setHandAnimationRunning(hasWindowFocus);
    }
}
