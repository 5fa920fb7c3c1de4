/*
 * Seeds the first slot with known usage and opens the debug usage dialog through the home screen's
 * menu handler. It then checks that the inputs start from the slot's figures and that OK writes
 * the new figures back.
 */
package com.opera.max.ui.drarino;

import android.widget.EditText;

import com.opera.max.R;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The home screen's debug entry opens the usage dialog, whose OK overwrites the slot's figures. */
@RunWith(RobolectricTestRunner.class)
public class DrarinoPackageUsageDebugDialogTest {
    @Test
    public void debugEntryOverwritesThePlanFigures() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Stored figures are shown in the dialog divided by 1024: a total of 5 * 1024 appears as
        // "5".
        TrafficPackageManager.getInstance().forSlot(0).updateUsage(PackageUsageType.SUM, 5 * 1024, 1024, 4 * 1024);

        // Calls the menu handler directly with an item whose id is 2131165193; the dialog it opens
        // is then found under the "dialog" tag.
        activity.onItemSelected(new MenuItem2(2131165193, "", null));
        ShadowLooper.idleMainLooper();
        DrarinoPackageUsageDebugDialog dialog =
                (DrarinoPackageUsageDebugDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("5", dialog.mTotalUsageInputBox.getText().toString());

        // Inputs accept decimals and are multiplied by 1024 on OK: 10 gives 10240, 2.5 gives 2560
        // and 7.5 gives 7680, as asserted below.
        dialog.mTotalUsageInputBox.setText("10");
        dialog.mUsedUsageInputBox.setText("2.5");
        dialog.mLeftUsageInputBox.setText("7.5");
        dialog.mOkBtn.performClick();
        ShadowLooper.idleMainLooper();

        TrafficQuota quota = TrafficPackageManager.getInstance().forSlot(0).getCurrentPackage().getQuota();
        assertEquals(10 * 1024, quota.total);
        assertEquals(2560, quota.used);
        assertEquals(7680, quota.remaining);
    }
}
