/*
 * Lists apps tied to data saving, as a BoostCard variant. It is offered only in a matching
 * activity. Its adapter takes saving apps from a SavingLockscreenSession, or predicted apps from a
 * PredictLockscreenSession, on the hosting result screen. onDestroy clears whichever of those
 * lists the session holds.
 */
package com.opera.max.ui.v6.cards;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.opera.max.boost.BoostMeterType;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.StatsEvent;
import com.opera.max.ui.v2.CardHistory;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v6.lockscreen.LockscreenSession;
import com.opera.max.ui.v6.lockscreen.PredictLockscreenSession;
import com.opera.max.ui.v6.lockscreen.SavingLockscreenSession;
import com.opera.max.ui.cache.AppIconProvider;
import com.drarino.max.R;

import java.util.Arrays;
import java.util.List;

public class BoostSavingAppsCard extends BoostCard {
    public static CardSelector.CardInfo cardInfo = new CardSelector.BaseCard() {

        @Override
        public String getCardId() {
            return "BoostSavingAppsCard";
        }

        // Scores 2.0 in a matching activity and 0 otherwise.
        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            if (matchesActivity(context))
                return 2.0f;
            else
                return 0;
        }

        // Both the generic boosted-apps card and the predicted-saving card are kept out while this
        // one is shown.
        @Override
        public List<CardSelector.CardType> getExcludedTypes() {
            return Arrays.asList(CardSelector.CardType.BoostedApps, CardSelector.CardType.PredictSavingApps);
        }
    };

    @Keep
    public BoostSavingAppsCard(Context context) {
        super(context);
    }

    public BoostSavingAppsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostSavingAppsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoostSavingAppsCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A saving session supplies its saving apps and a predict session its predicted apps. Any
     * other session type, or a null or empty list, leaves the adapter's default SavingApps data.
     * Runs during construction through BoostCard.init.
     */
    @Override
    protected BoostAdapter createAdapter(AppIconProvider dataSource) {
        BoostAdapter result = new BoostAdapter(getContext(), dataSource, BoostAdapter.AppListType.SavingApps);
        LockscreenSession session = getLockScreenNotification();
        if (session != null) {
            List<String> apps = null;
            if (session instanceof SavingLockscreenSession)
                apps  = ((SavingLockscreenSession)session).getSavingApps();
            else if (session instanceof PredictLockscreenSession)
                apps  = ((PredictLockscreenSession)session).getPredictedApps();
            if (apps != null && !apps.isEmpty())
                result.setApps(apps);
        }
        return result;
    }

    @Override
    protected void init() {
        // super.init must run first because it inflates the layout that setTitle writes to.
        super.init();

        setTitle(getContext().getString(R.string.v6_saving_boost_card_title));

        // notify card view
        CardHistory.getInstance().markShown(CardHistory.ScreenType.BOOST_SAVING_APPS_CARD);
        OupengStatsReporter.getInstance().report(
                new StatsEvent(StatsEvent.Type.BOOST_SAVING, StatsEvent.Action.DISPLAY));
        com.opera.max.util.Analytics.track(getContext(),
                com.opera.max.util.Analytics.AnalyticsSource.CARD_BOOST_SAVING_APPS_DISPLAYED);
    }

    /**
     * Mirrors the source choice in createAdapter, so the list that supplied the apps is the one
     * cleared; other session types are left as they are.
     */
    @Override
    protected void clearBoostedAppsList() {
        LockscreenSession session = getLockScreenNotification();
        if (session != null) {
            if (session instanceof SavingLockscreenSession)
                ((SavingLockscreenSession) session).clearSavingApps();
            else if (session instanceof PredictLockscreenSession)
                ((PredictLockscreenSession) session).clearPredictedApps();
        }
    }
}
