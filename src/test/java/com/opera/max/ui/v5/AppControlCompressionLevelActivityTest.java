/*
 * Tests AppControlCompressionLevelActivity in two ways. The first picks spinner index 2 on the
 * Maps row by calling the row's item-selected listener directly and checks that the app now holds
 * level 3. It then rebuilds the screen and expects the spinner back at index 2 and the header
 * count text to contain 3. The second presses the header button, finds CompressionLevelDialog by
 * its class-name tag, sets the seek bar and confirms, then expects the global selected level to
 * equal HIGH's ordinal.
 */
package com.opera.max.ui.v5;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.CompressionLevel;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.opera.max.web.AppInfo;
import com.opera.max.web.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The per-app compression list: apps listed with their level; a level picked is kept. */
@RunWith(RobolectricTestRunner.class)
public class AppControlCompressionLevelActivityTest {
    /** The row of the app with this name, as the list binds it. */
    private static View row(ListView list, String name) {
        // Binds rows one by one from the first non-header position. Rows without a title view are
        // passed over, and running out of rows fails the test with the missing name.
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.title);
            if (title != null && name.equals(title.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static ListView start(ActivityController<AppControlCompressionLevelActivity> screen) {
        // Idles first so the work the activity posted during setup has filled the list.
        ShadowLooper.idleMainLooper();
        return (ListView) screen.get().findViewById(R.id.ctrl_compression_apps_list);
    }

    @Test
    public void levelPickedForAnAppIsStoredAndShownAgain() {
        AppInfo maps = InstalledApps.install("org.example.maps", 10301, "Maps");
        InstalledApps.install("org.example.video", 10302, "Video");
        ActivityController<AppControlCompressionLevelActivity> screen =
                Robolectric.buildActivity(AppControlCompressionLevelActivity.class).setup();
        ListView list = start(screen);
        // Only checks that Video is listed, since row() throws otherwise.
        row(list, "Video");

        ThmSpinner level = (ThmSpinner) row(list, "Maps").findViewById(R.id.app_level_spinner);
        // Called directly with position and id 2, as a user pick would; the app then holds one
        // above the index, level 3.
        level.getOnItemSelectedListener().onItemSelected(level, null, 2, 2);
        assertEquals(3, maps.getCompressionLevel());

        screen.pause().stop().destroy();
        list = start(Robolectric.buildActivity(AppControlCompressionLevelActivity.class).setup());
        level = (ThmSpinner) row(list, "Maps").findViewById(R.id.app_level_spinner);
        assertEquals(2, level.getSelectedItemPosition());
        // The count is matched only as a substring of the header text containing the digit 3.
        assertTrue(((TextView) list.findViewById(R.id.v5_apps_header_app_count)).getText().toString()
                .contains("3"));
    }

    @Test
    public void headerButtonSetsTheGlobalLevelThroughTheDialog() {
        ActivityController<AppControlCompressionLevelActivity> screen =
                Robolectric.buildActivity(AppControlCompressionLevelActivity.class).setup();
        ListView list = start(screen);
        list.findViewById(R.id.v5_apps_header_sort_btn).performClick();
        ShadowLooper.idleMainLooper();

        CompressionLevelDialog dialog = (CompressionLevelDialog) screen.get().getFragmentManager()
                .findFragmentByTag(CompressionLevelDialog.class.getName());
        // The seek bar takes one below HIGH's ordinal; after OK, the stored global level must
        // equal that ordinal, one above the seek-bar value.
        dialog.seekBar.setLevel(CompressionLevel.HIGH.ordinal() - 1);
        dialog.getView().findViewById(R.id.ok_btn_01b4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CompressionLevel.HIGH.ordinal(), AppSettings.getInstance().getSelectedLevel());
    }
}
