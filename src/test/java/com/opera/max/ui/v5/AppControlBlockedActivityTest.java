/*
 * Exercises AppControlBlockedActivity with two installed apps. While VPN preparation returns an
 * intent, the multi-network info view shows; once it returns null, a rebuilt screen hides that
 * view. Ticking one row's box blocks only that app on mobile, the choice survives a rebuilt
 * screen, and the title's mobile switch first opens every app, then blocks all. Recording mobile
 * traffic for News and moving the sort spinner from position 0 to 1 puts News first. The helpers
 * read app names by binding each adapter row past the headers.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.opera.max.web.AppInfo;
import com.opera.max.web.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The firewall list: installed apps listed, blocked one by one or all at once, sorted. */
@RunWith(RobolectricTestRunner.class)
public class AppControlBlockedActivityTest {
    private static ListView list(ActivityController<AppControlBlockedActivity> screen) {
        return (ListView) screen.get().findViewById(R.id.ctrl_blocked_apps_list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Starts past the header views because adapter positions include them; each row is bound
        // fresh with no convert view, so rows off screen are read too.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.blocked_apps_adapter_0138)).getText().toString());
        }
        return names;
    }

    @Test
    public void blockOneAppOnMobileThenAllAndSort() {
        AppInfo browser = InstalledApps.install("org.example.browser", 10201, "Browser");
        AppInfo news = InstalledApps.install("org.example.news", 10202, "News");
        // Saving not yet authorised: the screen asks for the VPN approval above the list.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETTINGS"));
        ActivityController<AppControlBlockedActivity> screen =
                Robolectric.buildActivity(AppControlBlockedActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.multinet_info).getVisibility());
        // Cleared right after the first screen is built, so later saves and the rebuilt screen see
        // the VPN as approved.
        ShadowVpnService.setPrepareResult(null);
        ListView list = list(screen);
        assertTrue(names(list).containsAll(Arrays.asList("Browser", "News", "Streaming media")));

        // names() leaves out the headers, so the header count is added back to get an adapter
        // position.
        int row = list.getHeaderViewsCount() + names(list).indexOf("News");
        CheckBox box = (CheckBox) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.blocked_apps_adapter_00cf);
        // The box belongs to a row bound outside the list, yet its click still blocks News, as the
        // assertions below show.
        box.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(news.isBlocked(NetworkType.MOBILE));
        assertFalse(browser.isBlocked(NetworkType.MOBILE));

        // The screen made again shows the stored choice.
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(AppControlBlockedActivity.class).setup();
        ShadowLooper.idleMainLooper();
        list = list(screen);
        assertEquals(View.GONE, screen.get().findViewById(R.id.multinet_info).getVisibility());
        row = list.getHeaderViewsCount() + names(list).indexOf("News");
        assertTrue(((CheckBox) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.blocked_apps_adapter_00cf)).isChecked());

        // The bulk mobile switch: mixed leaning open, a click opens every app, the next closes all.
        View mobileSwitch = screen.get().findViewById(R.id.blocked_apps_title_mobile_picker);
        mobileSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(news.isBlocked(NetworkType.MOBILE));
        mobileSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isBlocked(NetworkType.MOBILE));
        assertTrue(news.isBlocked(NetworkType.MOBILE));

        ThmSpinner sort = (ThmSpinner) screen.get().findViewById(R.id.apps_sort_type_spinner);
        assertEquals(0, sort.getSelectedItemPosition());
        List<String> byName = names(list);
        assertTrue(byName.indexOf("Browser") < byName.indexOf("News"));
        // Records 5 << 20 bytes, 5 MiB, of mobile traffic for News now, so a usage-based order
        // puts it ahead of Browser, which has none recorded.
        DataUsageTimelines.getInstance().record(news.getId(), "org.example.news", NetworkType.MOBILE,
                System.currentTimeMillis(), 5 << 20, 0);
        // Position 1 of the sort spinner; position 0, checked above, orders by name.
        sort.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("News", names(list).get(0));
    }
}
