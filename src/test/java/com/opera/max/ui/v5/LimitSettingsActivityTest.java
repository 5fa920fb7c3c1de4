/*
 * Robolectric tests of two settings surfaces that write into AppSettings. The limit screen's two
 * time pickers and save button set the first and second TrafficLimit. The traffic alert dialog,
 * started through DialogActivity, stores the seek bar's level as a threshold. Views are located by
 * class and depth-first index through NightModSettingsActivityTest.find, so the tests depend on
 * the order of the pickers and buttons in the layout.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.TrafficLimit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The network limit screen and the traffic alert threshold dialog. */
@RunWith(RobolectricTestRunner.class)
public class LimitSettingsActivityTest {
    @Test
    public void limitScreenSavesTheFirstAndSecondLimit() {
        LimitSettingsActivity activity = Robolectric.buildActivity(LimitSettingsActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Index 0 is the first DrarinoTimePicker in depth-first order, taken as the first limit's
        // picker.
        DrarinoTimePicker first = (DrarinoTimePicker) NightModSettingsActivityTest.find(content, DrarinoTimePicker.class, 0);
        DrarinoTimePicker second = (DrarinoTimePicker) NightModSettingsActivityTest.find(content, DrarinoTimePicker.class, 1);
        // The screen opens on the stored first limit, so its hour appears in the first picker.
        assertEquals(AppSettings.getInstance().getFirstLimit().getHour(), first.getCurrentHour());
        first.setCurrentHour(1);
        second.setCurrentHour(5);
        second.setCurrentMinute(45);
        // The first Button under the content view is taken as the save button.
        NightModSettingsActivityTest.find(content, Button.class, 0).performClick();

        // The first limit's minute picker is left as it was, and the stored limit is expected to
        // have minute 0.
        assertEquals(new TrafficLimit(1, 0), AppSettings.getInstance().getFirstLimit());
        assertEquals(new TrafficLimit(5, 45), AppSettings.getInstance().getSecondLimit());
    }

    @Test
    public void trafficAlertDialogSavesTheChosenThreshold() {
        // showDialog starts an activity from the application context; the started intent is taken
        // off the shadow and used to build the DialogActivity.
        DialogActivity.showDialog(RuntimeEnvironment.getApplication(), TrafficAlertSettingDialog.class);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // Idling lets the dialog fragment be added before it is looked up by
        // DialogActivity.dialogViewId.
        ShadowLooper.idleMainLooper();
        TrafficAlertSettingDialog dialog = (TrafficAlertSettingDialog) activity.getFragmentManager()
                .findFragmentById(DialogActivity.dialogViewId);

        // Level 2 is expected to be saved as a threshold of 20.
        dialog.mSeekBar.setLevel(2);
        dialog.mOkBtn.performClick();
        // Idling runs any work the OK click posted before the stored threshold is read.
        ShadowLooper.idleMainLooper();
        assertEquals(20, AppSettings.getInstance().getTrafficAlertThreshold());
    }
}
