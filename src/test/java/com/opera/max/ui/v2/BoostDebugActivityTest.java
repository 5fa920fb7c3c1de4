/*
 * Checks that the home screen's debug menu entry opens the debug panel, and that the panel's
 * controls take effect. The test first captures the start intent from the home and then builds the
 * panel from that same intent. It then drives two toggles against the global flag and the stored
 * preference they write. Last, it presses the cycle button and advances the clock one second to
 * see the next screen start from the home.
 */
package com.opera.max.ui.v2;

import android.content.Intent;
import android.widget.ToggleButton;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.util.DebugFlags;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug panel, opened from the home screen's debug menu entry. */
@RunWith(RobolectricTestRunner.class)
public class BoostDebugActivityTest {
    @Test
    public void debugEntryOpensThePanelWhoseTogglesAndCycleButtonWork() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Selects the menu entry by its resource id. The home answers by starting the panel, which
        // is read back as its next started activity.
        home.onItemSelected(new MenuItem2(2131165266, "", null));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BoostDebugActivity.class.getName(), open.getComponent().getClassName());

        // Building from the captured intent runs the panel exactly as the home asked for it.
        BoostDebugActivity panel = Robolectric.buildActivity(BoostDebugActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ToggleButton debugFlags = (ToggleButton) panel.findViewById(R.id.toggle_debug_flags);
        // Setting the toggle to the opposite of the current flag makes the check below meaningful,
        // whatever state the static flag starts in.
        debugFlags.setChecked(!DebugFlags.enabled);
        assertEquals(debugFlags.isChecked(), DebugFlags.enabled);
        ((ToggleButton) panel.findViewById(R.id.toggle_wifi_mode)).setChecked(true);
        // The Wi-Fi toggle is read back through the shared preference store, not the view, so the
        // test proves the write reached storage.
        assertTrue(AppManager.getInstance(panel).getBoolean(PreferenceKey.SHOW_WIFI_TRAFFIC));

        // Cycling closes the panel and, a second later, opens the first listed screen from the home.
        panel.findViewById(R.id.btn_cycle_activities).performClick();
        assertTrue(panel.isFinishing());
        // The panel schedules the start one second ahead, so the paused main looper must be
        // advanced by that much before the home records it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(AppDetailsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
