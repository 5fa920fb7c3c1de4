/*
 * Opens the floating panel with traffic and plan figures in place and checks what it shows. Each
 * tile must start DrarinoStartActivity on its page and close the panel back to the capsule, and
 * back or a click on the panel must close it. Each test starts with the traffic capsule always
 * shown. open() asks the manager for the panel, drains the main looper and returns the panel found
 * among the shown windows.
 */
package com.opera.max.flowin;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.FloWinShowMode;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.PageId;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.opera.max.web.InstalledApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.opera.max.flowin.FloWinTestWindows.await;
import static com.opera.max.flowin.FloWinTestWindows.setPlan;
import static com.opera.max.flowin.FloWinTestWindows.setWindow;
import static com.opera.max.flowin.FloWinTestWindows.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The panel: the app's figures, a page per tile, and closing by back or a tap outside. */
@RunWith(RobolectricTestRunner.class)
public class FloWinMainViewTest {
    /**
     * Bytes in a mebibyte, 1048576.
     */
    private static final long MB = 1024L * 1024L;

    @Before
    public void start() {
        setWindow(FloWinShowMode.ALWAYS, CapsuleStyle.TRAFFIC);
        FloWinManager.getInstance().refresh();
    }

    @After
    public void hide() {
        setWindow(FloWinShowMode.HIDE, CapsuleStyle.TRAFFIC);
    }

    private static FloWinMainView open() {
        FloWinManager.getInstance().showMainView();
        ShadowLooper.idleMainLooper();
        return shown(FloWinMainView.class);
    }

    private static String text(FloWinMainView panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void panelShowsTheFiguresAndEachTileOpensItsPage() throws Exception {
        // Installs a test app with uid 10301 and label "Maps" and takes its id for the record
        // below.
        int maps = InstalledApps.install("org.example.maps", 10301, "Maps").getId();
        DataUsageTimelines.getInstance(RuntimeEnvironment.getApplication()).record(maps,
                "org.example.maps", NetworkType.MOBILE, System.currentTimeMillis() - 60000L, 3 * MB, MB);
        // 1048576 KB total and 524288 KB left, so the remaining figure reads 512MB.
        setPlan(1024 * 1024, 512 * 1024);

        final FloWinMainView panel = open();
        // The figures fill in through later looper work, so the test waits until the field has
        // text.
        await(() -> text(panel, R.id.share_check_box_00ab).length() > 0);
        // The field shows the recorded 1 MB amount, converted and formatted.
        assertEquals(ByteFormatter.formatBytes(ByteConverter.convert(MB)),
                text(panel, R.id.share_check_box_00ab));
        assertEquals("512MB", text(panel, R.id.remain_traffic_saved));
        assertEquals(panel.getResources().getString(R.string.flo_win_free_wifi_view_00d7),
                text(panel, R.id.text_0095));
        FloWinAnchorView top = (FloWinAnchorView) ((FloWinLinkedRankingView)
                panel.findViewById(R.id.linked_ranking_view_00a1)).getChildAt(0);
        // The ranking's first entry is the app recorded above.
        assertEquals("Maps", ((TextView) top.findViewById(R.id.name_view_00a0)).getText().toString());

        // Tiles and pages pair by index; the top bar and the ranking both lead to DailyTimeline.
        int[] tiles = {R.id.top_bar_00a6, R.id.used_traffic_view_00aa, R.id.password_input_box_00a7,
                R.id.free_wifi_view_0099, R.id.linked_ranking_view_00a1, R.id.settings_view_00a5};
        PageId[] pages = {PageId.DailyTimeline, PageId.HomePage, PageId.PackageUsage,
                PageId.FreeWifi, PageId.DailyTimeline, PageId.SettingsActivity};
        for (int i = 0; i < tiles.length; i++) {
            // The panel is opened again each round, since every tile click closes it.
            open().findViewById(tiles[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Pops the next started activity's intent, so each round sees only the intent from its
            // own click.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DrarinoStartActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(pages[i].name(), started.getStringExtra("EXTRA_SHOW_FRAGMENT"));
            assertNull(shown(FloWinMainView.class));
            assertNotNull(shown(FloWinCapsuleView.class));
        }
    }

    @Test
    public void backOrATapOutsideClosesThePanel() {
        open().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertNull(shown(FloWinMainView.class));

        // A click on the panel's own view, not on a tile, also closes it and brings the capsule
        // back.
        open().performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shown(FloWinMainView.class));
        assertNotNull(shown(FloWinCapsuleView.class));
    }
}
