/*
 * Checks that a badge flag set in NotifierManager shows as an icon on the home screen's
 * user-center button. Opening the user center clears both the flag and the icon.
 */
package com.opera.max.ui.notifier;

import android.view.View;

import com.opera.max.R;
import com.opera.max.ui.v5.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Badges: a flag set in NotifierManager shows on the home screen until its page is opened. */
@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
    @Test
    public void userCenterBadgeShowsUntilTheUserCenterIsOpened() {
        // The flag is set before the home screen is built, so the badge has to appear on first
        // layout.
        NotifierManager.getInstance().enable("user_center");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted work that attaches the badge icon.
        ShadowLooper.idleMainLooper();
        View userCenter = activity.findViewById(R.id.usercenter_bt_01e9);
        assertNotNull(userCenter.findViewById(R.id.notifier_icon));

        userCenter.performClick();
        ShadowLooper.idleMainLooper();

        // Opening the page clears the flag in the manager itself, not just in the view.
        assertFalse(NotifierManager.getInstance().isAnyEnabled("user_center"));
        // The icon view is removed from the button, not merely hidden.
        assertNull(userCenter.findViewById(R.id.notifier_icon));
    }
}
