/*
 * Checks the traffic-adjust landing page. The first test records today's app usage and sets a plan
 * on the active SIM, follows the prompt's open button to the page and compares the shown figures
 * with the shared formatters. The second test opens the page directly and binds its top-apps card
 * twice. This checks that the row count follows the latest list rather than growing.
 */
package com.opera.max.ui.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The traffic-adjust landing page, opened from the traffic-adjust prompt's card. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTrafficAdjustActivityTest {

    /**
     * Reads a text view's contents below the given root, for comparing against formatted values.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void openedFromThePromptItShowsTodaysUsageAndThePlan() {
        Application app = RuntimeEnvironment.getApplication();
        // 60 MB today (40 used, 20 saved); a 500 MB plan with 400 MB left.
        DataUsageTimelines.getInstance(app).record(10123, "org.example.maps", NetworkType.MOBILE,
                System.currentTimeMillis() - 60000L, 40L << 20, 20L << 20);
        // The figures are on a KB scale: 512000 KB is 500 MB and 409600 KB is 400 MB, which the
        // check below turns into bytes with 409600 * 1024.
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getActiveSim())
                .updateUsage(PackageUsageType.SUM, 512000, 102400, 409600);

        LockScreenActivity.show(app, "title", "message", LockScreenType.TrafficAdjust);
        LockScreenActivity prompt = Robolectric.buildActivity(LockScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        prompt.findViewById(R.id.lockscreen_open).performClick();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageTrafficAdjustActivity.class.getName(), landing.getComponent().getClassName());
        View page = Robolectric.buildActivity(LandingPageTrafficAdjustActivity.class, landing)
                .setup().get().getWindow().getDecorView();

        // Today's figure is 40 + 20 = 60 MB, shown without the space the formatter puts between
        // number and unit.
        assertEquals(DataSizeFormatter.format(60L << 20).replace(" ", ""), text(page, R.id.today_usage));
        View plan = page.findViewById(R.id.traffic_package_card_00ca);
        assertEquals(View.VISIBLE, plan.getVisibility());
        // On this page the plan card shows and the optimize animation card stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.optimize_animation_card_00bd).getVisibility());
        // The plan card's result shows the 400 MB left, formatted from 409600 KB * 1024 =
        // 419430400 bytes with spaces removed.
        assertEquals(FormatUtils.formatBytes(409600L * 1024L).replace(" ", ""), text(plan, R.id.result_00c2));
    }

    @Test
    public void aShorterTopAppsListLeavesNoOldRows() {
        Application app = RuntimeEnvironment.getApplication();
        AppUsage[] usages = new AppUsage[3];
        for (int i = 0; i < usages.length; i++) {
            // Installs three apps with uids 10301 to 10303, giving the card real labels to bind.
            int uid = InstalledApps.install("org.example.app" + i, 10301 + i, "App " + i).getId();
            usages[i] = new AppUsage(uid, null, 1L << 20, 0L, 0L, 0L, 1);
        }
        // Opened straight from an intent, with no prompt, since only the card's binding is under
        // test.
        View page = Robolectric.buildActivity(LandingPageTrafficAdjustActivity.class,
                new Intent(app, LandingPageTrafficAdjustActivity.class)).setup().get()
                .getWindow().getDecorView();
        AppsUsageCard card = (AppsUsageCard) page.findViewById(R.id.apps_usage_list_card_00cc);

        card.bindUsage(Arrays.asList(usages), HealthStatus.GOOD);
        assertEquals(3, card.getChildCount());
        // Rebinding with two items must drop the third row; the count going from 3 to 2 shows that
        // rows are replaced, not appended.
        card.bindUsage(Arrays.asList(usages[0], usages[1]), HealthStatus.GOOD);
        assertEquals(2, card.getChildCount());
    }
}
