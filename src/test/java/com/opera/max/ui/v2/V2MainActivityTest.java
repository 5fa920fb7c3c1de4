/*
 * Tests the v2 home started with VIEW intents. open builds the activity from an optional link, and
 * firstStarted pops the next activity it started. Links are mapped to the screens they start, with
 * the pass link's path segment passed on as an id. A drawer entry starts its screen, checked after
 * the drawer closes. The floating button starts the VPN and hides itself, and the drawer header's
 * disconnect stops it and shows the button again.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.web.SavingController;

import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.v2.pass.AppPassDetailActivity;
import com.drarino.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's home, opened by its links: a link opens its page, a drawer entry its screen. */
@RunWith(RobolectricTestRunner.class)
public class V2MainActivityTest {
    private static MainActivity open(String link) {
        // A null link gives a VIEW intent with no data, so the home starts as a plain launch.
        Intent intent = new Intent(Intent.ACTION_VIEW, link != null ? Uri.parse(link) : null);
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent firstStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirPages() {
        assertEquals(PreferencesActivity.class.getName(),
                firstStarted(open("operamax://preferences")).getComponent().getClassName());
        // The segment after the pass host becomes the pass id extra of the detail screen.
        Intent pass = firstStarted(open("operamax://pass/p1"));
        assertEquals(AppPassDetailActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals("p1", pass.getStringExtra(AppPassDetailActivity.EXTRA_PASS_ID));
    }

    @Test
    public void drawerEntryOpensItsScreenOnceClosed() {
        MainActivity activity = open(null);
        // Each call pops one started activity, so the empty loop drains everything the home
        // started by itself before the drawer is used.
        while (firstStarted(activity) != null) {
            // drops the prompts the screen started on its own
        }
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is open or closed as soon as the call
        // returns.
        drawer.openDrawer(Gravity.START, false);
        activity.findViewById(R.id.v2_menu_item_feedback).performClick();
        drawer.closeDrawer(Gravity.START, false);
        // The started screen is checked only after the drawer has closed.
        assertEquals(DrarinoConversationActivity.class.getName(),
                firstStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theButtonConnectsAndTheDrawerToggleDisconnects() {
        // The user has approved the VPN before, and saving is off.
        ShadowVpnService.setPrepareResult(null);
        SavingController.setSaving(RuntimeEnvironment.getApplication(), false);
        MainActivity activity = open(null);
        View button = activity.findViewById(R.id.v2_fab);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The button's effect is given 250 ms of looper time before both the controller's running
        // state and the button's visibility are checked.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertTrue(VpnController.getInstance().isRunning());
        assertEquals(View.GONE, button.getVisibility());

        // The disconnect button lives in the drawer header and reverses what the floating button
        // did, bringing the button back.
        activity.findViewById(R.id.v2_drawer_header_button_disconnect).performClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertFalse(VpnController.getInstance().isRunning());
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
