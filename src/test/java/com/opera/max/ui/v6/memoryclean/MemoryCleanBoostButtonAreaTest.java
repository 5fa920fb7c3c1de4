package com.opera.max.ui.v6.memoryclean;

import android.view.View;
import android.widget.ProgressBar;

import com.opera.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The memory clean button: a click asks the screen to clean once its bounce ends; progress shows on the bar. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCleanBoostButtonAreaTest {
    @Test
    public void clickCleansAfterTheBounceAndTheBarShowsProgress() {
        MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.v6_memory_clean_scan_button).performClick();
        ShadowLooper.idleMainLooper();
        View area = activity.findViewById(R.id.v6_memory_clean_boost_area);
        ProgressBar bar = (ProgressBar) area.findViewById(R.id.v6_memory_clean_process_bar);

        area.findViewById(R.id.v6_memory_clean_boost_button).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // No app is checked, so the clean the button asked for stops at the screen's toast.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(activity.getString(R.string.v6_memory_clean_message_choose_at_least_one),
                ShadowToast.getTextOfLatestToast());

        activity.onMemoryProgress(1, 4);
        assertEquals(4, bar.getMax());
        assertEquals(1, bar.getProgress());
    }
}
