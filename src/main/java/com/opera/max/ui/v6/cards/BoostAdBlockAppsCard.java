/*
 * Lists the apps that had ads blocked, as a BoostCard variant. It is offered only in a matching
 * activity. Its adapter takes the blocked-app list from an AdBlockLockscreenSession on the hosting
 * result screen when one exists. On destroy it clears that session's list.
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
import com.opera.max.ui.v6.lockscreen.AdBlockLockscreenSession;
import com.opera.max.ui.v6.lockscreen.LockscreenSession;
import com.opera.max.ui.cache.AppIconProvider;
import com.drarino.max.R;

import java.util.Arrays;
import java.util.List;

public class BoostAdBlockAppsCard extends BoostCard {
    public static CardSelector.CardInfo cardInfo = new CardSelector.BaseCard() {

        @Override
        public String getCardId() {
            return "BoostAdBlockAppsCard";
        }

        // Scores 2.0 in a matching activity and 0 everywhere else, so this card appears only in
        // matching activities.
        @Override
        public float getPriority(Context context, BoostMeterType meterType) {
            if (matchesActivity(context))
                return 2.0f;
            else
                return 0;
        }

        // Keeps the generic boosted-apps card out while this one is shown.
        @Override
        public List<CardSelector.CardType> getExcludedTypes() {
            return Arrays.asList(CardSelector.CardType.BoostedApps);
        }
    };

    @Keep
    public BoostAdBlockAppsCard(Context context) {
        super(context);
    }

    public BoostAdBlockAppsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostAdBlockAppsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoostAdBlockAppsCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called from BoostCard.init during construction. The adapter lists ad-block apps, and a
     * non-empty blocked list from an ad-block lock-screen session replaces its apps; a null or
     * empty list leaves the adapter's own data.
     */
    @Override
    protected BoostAdapter createAdapter(AppIconProvider dataSource) {
        BoostAdapter result = new BoostAdapter(getContext(), dataSource, BoostAdapter.AppListType.AdBlockApps);
        LockscreenSession session = getLockScreenNotification();
        if (session != null && session instanceof AdBlockLockscreenSession) {
            List<String> apps = ((AdBlockLockscreenSession)session).getBlockedApps();
            if (apps != null && !apps.isEmpty())
                result.setApps(apps);
        }
        return result;
    }

    @Override
    protected void init() {
        // super.init inflates the layout and sets titleView, so setTitle must come after it.
        super.init();

        setTitle(getContext().getString(R.string.v6_adblock_boost_card_title));

        // notify card view
        CardHistory.getInstance().markShown(CardHistory.ScreenType.BOOST_ADBLOCK_APPS_CARD);
        OupengStatsReporter.getInstance().report(
                new StatsEvent(StatsEvent.Type.BOOST_AD_BLOCK_APPS, StatsEvent.Action.DISPLAY));
        com.opera.max.util.Analytics.track(getContext(),
                com.opera.max.util.Analytics.AnalyticsSource.CARD_BOOST_ADBLOCK_APPS_DISPLAYED);
    }

    /**
     * Called from BoostCard.onDestroy. Other session types, or no session, are left untouched.
     */
    @Override
    protected void clearBoostedAppsList() {
        LockscreenSession session = getLockScreenNotification();
        if (session != null && session instanceof AdBlockLockscreenSession) {
            ((AdBlockLockscreenSession) session).clearBlockedApps();
        }
    }
}
