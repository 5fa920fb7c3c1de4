/*
 * Builds an ActionBar on the Robolectric application and registers a home listener. It sets a
 * title and clicks the home button. It then checks that the title view holds the text, that the
 * listener ran once, and that a null icon hides the logo view.
 */
package com.opera.max.ui.v5;

import android.view.View;
import android.widget.TextView;

import com.opera.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The build: the app's resources load, and the hand-kept injector binds the layout's views. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {
    @Test
    public void injectedViewsShowTitleAndTakeClicks() {
        ActionBar bar = new ActionBar(RuntimeEnvironment.getApplication());
        // A one-element array, because the lambda cannot assign to a local variable; it counts
        // home clicks.
        final int[] clicks = {0};
        bar.setHomeListener(() -> clicks[0]++);

        bar.setTitle("Settings");
        bar.findView(R.id.home_btn).performClick();

        assertEquals("Settings", ((TextView) bar.findView(R.id.home)).getText().toString());
        assertEquals(1, clicks[0]);
        bar.setIcon(null);
        assertEquals(View.GONE, bar.findView(R.id.home_logo).getVisibility());
    }
}
