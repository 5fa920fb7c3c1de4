/*
 * Sets a theme before the diagnose screen is built and checks a choice button's text colour, then
 * switches the theme while the screen is open to check that the same button recolours without a
 * rebuild.
 */
package com.opera.max.ui.drarino;

import android.graphics.Color;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.ui.v5.ExceptionDiagnoseActivity;
import com.opera.max.ui.v5.theme.BgColorType;
import com.opera.max.ui.v5.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The diagnose screen's choice buttons take the text colour of the current theme and follow its changes. */
@RunWith(RobolectricTestRunner.class)
public class DrarinoDiagnoseButtonTest {

    @Test
    public void choiceButtonsFollowTheTheme() {
        // The theme is set before the activity exists, so the first colour comes from the button's
        // initial styling.
        ThemeManager.getInstance(RuntimeEnvironment.getApplication()).setTheme(BgColorType.BLACK);
        ExceptionDiagnoseActivity activity = Robolectric.buildActivity(ExceptionDiagnoseActivity.class).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.diagnose_memory_button);
        assertEquals(Color.rgb(0x12, 0x40, 0x66), button.getCurrentTextColor());

        ThemeManager.getInstance(activity).setTheme(BgColorType.RED);
        // The new colour is read after idling, since the theme change may reach the button through
        // posted work.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.rgb(0xad, 0x2a, 0x4c), button.getCurrentTextColor());
    }
}
