/*
 * Checks that the saving prediction screen reports zero rated apps and a zero average saving when
 * the installed apps are ones the rating table does not rate. The test installs the apps, launches
 * the screen through its own start helper and reads the summary text.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.opera.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.opera.max.ui.v5.UsageTestData.record;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The saving prediction for the installed apps that the app-rating table rates. */
@RunWith(RobolectricTestRunner.class)
public class SavePredictActivityTest {

    @Test
    public void installedAppsWithoutRatingsPredictNothing() {
        // Installs Maps and News and records their traffic; only the installation matters to this
        // check.
        record();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SavePredictActivity.start(caller);
        // start only queues an intent on the caller, so the screen is built from that intent to
        // receive whatever extras start puts on it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SavePredictActivity predict = Robolectric.buildActivity(SavePredictActivity.class, intent).setup().get();

        // The rating table (R.raw.do_app_ratings) rates none of the installed apps.
        TextView text = (TextView) predict.findViewById(R.id.v5_save_predict_text);
        assertEquals("Rated apps: 0 Average saving: 0%", text.getText().toString());
    }
}
