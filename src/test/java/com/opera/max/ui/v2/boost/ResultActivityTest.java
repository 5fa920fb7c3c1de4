/*
 * Tests the screen shown after a boost. open asks ResultActivity.launch to start it for a meter
 * type and builds it from the intent that launch recorded. card looks among the direct children of
 * the scroll view's group for a card of a given class. The tests read the top label, tap card
 * overlays to see each card's action, and reopen the screen or query priority to see a card
 * dropped once its shortcut exists.
 */
package com.opera.max.ui.v2.boost;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.ui.v2.NotificationModes;
import com.opera.max.ui.v2.cards.ADBlockLauncherCard;
import com.opera.max.ui.v2.cards.LauncherCard;
import com.opera.max.ui.v5.SettingsActivity;
import com.opera.max.ui.v6.cards.FloatWindowCard;
import com.opera.max.ui.v6.cards.PredictSavingAppsCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen after a boost: its labels and the cards CardSelector picks, whose buttons do their job. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * Each test's own application instance, used both to launch the screen and to read back what
     * it started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ResultActivity open(BoostMeterType meter) {
        // launch only records a start on the application; the screen is then built from that
        // intent so its extras reach it.
        ResultActivity.launch(app, meter, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Only the group's direct children are checked, in order. The first child of the class is
     * returned, and null means the card was not picked.
     */
    private static View card(ResultActivity activity, Class<?> type) {
        ViewGroup cards = activity.findViewById(R.id.v2_scroll_view);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (type.isInstance(cards.getChildAt(i))) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void adBlockResultShowsItsCardsAndTheirButtonsWork() {
        ResultActivity activity = open(BoostMeterType.AdBlockMeter);
        assertEquals(app.getString(R.string.v2_adblock_boost_result_started),
                ((TextView) activity.findViewById(R.id.v2_boost_top_label)).getText().toString());

        // the ad-block column's 0.8 cards are always picked
        card(activity, FloatWindowCard.class).findViewById(R.id.v2_card_base_overlay).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        card(activity, ADBlockLauncherCard.class).findViewById(R.id.v2_card_base_overlay).performClick();
        // The ad-block card's tap sets the flag that records its shortcut as added. The reopened
        // screen below reads that same flag.
        assertTrue(NotificationModes.getInstance(app).adblockShortcutAdded.get());
        // the shortcut is there now: its card is offered no more
        assertNull(card(open(BoostMeterType.AdBlockMeter), ADBlockLauncherCard.class));
    }

    @Test
    public void memoryCleanResultTakesTheDataBoostColumn() {
        // A memory-clean result uses the data-boost column of cards, which includes the
        // predict-saving card.
        assertNotNull(card(open(BoostMeterType.MemoryCleanMeter), PredictSavingAppsCard.class));
    }

    @Test
    public void launcherCardInstallsTheMemoryCleanShortcut() {
        // A positive priority means the card would be offered for this meter before its shortcut
        // exists.
        assertTrue(LauncherCard.CARD.getPriority(app, BoostMeterType.MobileDataMeter) > 0);
        // The card's view is created directly against a fresh result screen, so its overlay can be
        // tapped without depending on it being picked.
        LauncherCard.CARD.createView(open(BoostMeterType.MobileDataMeter))
                .findViewById(R.id.v2_card_base_overlay).performClick();
        assertTrue(NotificationModes.getInstance(app).shortcutCreated.get());
        // the boost shortcut is there now: its card is offered no more
        assertEquals(0f, LauncherCard.CARD.getPriority(app, BoostMeterType.MobileDataMeter), 0f);
    }
}
