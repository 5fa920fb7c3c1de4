/*
 * Loads two notification rules from JSON and checks when tryShow lets each one fire. The first is
 * built by UsageStatsTest's helpers, and tryShow refuses it as outside its window. The second has
 * a 3600 interval, so it fires once and is refused on an immediate second try.
 */
package com.opera.max.notification;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A rule fires only inside its time window and once per interval. */
@RunWith(RobolectricTestRunner.class)
public class NotificationEventTest {
    @Test
    public void ruleFiresOnlyInsideItsWindowAndInterval() throws Exception {
        NotificationEvent later = new NotificationEvent();
        assertTrue(later.load(NotificationBar.TEMP_NOTIFICATION_BAR,
                new JSONObject(UsageStatsTest.loginRule(UsageStatsTest.timeOfDay(120)))));
        // The rule is outside its time window, so it may not fire.
        assertFalse(later.tryShow());

        NotificationEvent saveOff = new NotificationEvent();
        assertTrue(saveOff.load(NotificationBar.FIXED_NOTIFICATION_BAR,
                new JSONObject("{\"event_id\":6,\"on_off\":true,\"priority\":0,\"interval\":3600}")));
        assertTrue(saveOff.tryShow());
        // Called right after the first success, still inside the 3600 interval.
        assertFalse(saveOff.tryShow());
    }
}
