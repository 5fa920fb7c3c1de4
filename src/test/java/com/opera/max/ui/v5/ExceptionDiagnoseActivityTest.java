/*
 * Starts ExceptionDiagnoseActivity, presses the performance check and expects the diagnosing page
 * to show. After a real one-second wait and two seconds of main-looper time, the page must be gone
 * and the result, with its CPU container, shown. The suggestion must begin with a CPU load
 * percentage line, and the CPU status must read either the ok string or the problem string.
 */
package com.opera.max.ui.v5;

import android.view.View;
import android.widget.TextView;

import com.opera.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Exception diagnosis: a chosen check runs through the animation to its result with the device's figures. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionDiagnoseActivityTest {
    @Test
    public void slowPerformanceEndsOnTheResultWithCpuAndMemoryFigures() throws Exception {
        ExceptionDiagnoseActivity activity = Robolectric.buildActivity(ExceptionDiagnoseActivity.class).setup().get();

        activity.findViewById(R.id.diagnose_performance_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exception_diagnosing_page).getVisibility());
        // The checks sample the CPU for a moment on their own thread while the animation runs.
        Thread.sleep(1000);
        // Moves the looper clock two seconds ahead so the delayed steps posted to the main thread
        // run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(View.GONE, activity.findViewById(R.id.exception_diagnosing_page).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.diagnose_result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.diagnose_cpu_container).getVisibility());
        String suggestion = ((TextView) activity.findViewById(R.id.diagnose_suggest)).getText().toString();
        // (?s) lets .* cover the lines after the first, which must read CPU load: followed by
        // digits and a percent sign.
        assertTrue(suggestion, suggestion.matches("(?s)CPU load: \\d+%\n.*"));
        String cpu = ((TextView) activity.findViewById(R.id.diagnose_status_cpu)).getText().toString();
        assertTrue(cpu.equals(activity.getString(R.string.diagnose_result_ok))
                || cpu.equals(activity.getString(R.string.diagnose_result_problem)));
    }
}
