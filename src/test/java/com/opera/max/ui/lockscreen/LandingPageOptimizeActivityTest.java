/*
 * Follows the saving-optimize prompt from the lock screen to its landing page and checks how that
 * page finishes. The health status is set to bad first. The prompt is built from the activity that
 * show started, and its open button leads to the optimize page. Once two seconds of main-looper
 * time pass, the page should have swapped its animation card for the result card and reset the
 * status to good.
 */
package com.opera.max.ui.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.opera.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The optimize landing page, opened from the saving prompt's card. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageOptimizeActivityTest {

    @Test
    public void openedFromThePromptItAnimatesThenShowsTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        // A bad status is the starting point that the landing page is expected to turn back to
        // good.
        LockScreenManager.getInstance().setStatus(HealthStatus.BAD);
        // show only starts an activity; the started intent is picked up from the application and
        // built by Robolectric.
        LockScreenActivity.show(app, "title", "message", LockScreenType.SavingOptimize);
        LockScreenActivity prompt = Robolectric.buildActivity(LockScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Clicking open on the prompt starts the landing page from the application context, so the
        // next started activity is read there too.
        prompt.findViewById(R.id.lockscreen_open).performClick();

        Intent landing = shadowOf(app).getNextStartedActivity();
        assertNotNull(landing);
        assertEquals(LandingPageOptimizeActivity.class.getName(), landing.getComponent().getClassName());
        LandingPageOptimizeActivity page = Robolectric.buildActivity(
                LandingPageOptimizeActivity.class, landing).setup().get();
        View animation = page.findViewById(R.id.optimize_animation_card_00bd);
        View result = page.findViewById(R.id.result_00c2);
        // The colour animation ends; the status is back to good and the result card replaces it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(HealthStatus.GOOD, LockScreenManager.getInstance().getStatus());
    }
}
