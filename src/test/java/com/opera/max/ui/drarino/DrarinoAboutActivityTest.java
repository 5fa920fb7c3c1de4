/*
 * Builds the about screen and goes through its entries in one pass: the version row's detail, a
 * long press that copies the support group text, and two taps that open text screens. Each opened
 * screen is built from the intent the about screen started, so its own setup runs and its body
 * text can be read.
 */
package com.opera.max.ui.drarino;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.ui.v5.ClickableBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen: version, support group copy, and the EULA and FAQ texts it opens. */
@RunWith(RobolectricTestRunner.class)
public class DrarinoAboutActivityTest {
    @Test
    public void aboutShowsTheVersionCopiesTheGroupAndOpensTheEulaAndFaq() {
        DrarinoAboutActivity about = Robolectric.buildActivity(DrarinoAboutActivity.class).setup().get();
        // The version row's detail is expected to read 1.0.
        assertEquals("1.0", ((ClickableBox) about.findViewById(R.id.drarino_version)).getDetail());

        // A long press, not a click, copies the group; the clipboard's first item must equal the
        // drarino_qq_group string.
        about.findViewById(R.id.drarino_about_activity_00e3).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about.getString(R.string.drarino_qq_group), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        about.findViewById(R.id.drarino_about_activity_00e4).performClick();
        // Idling lets a click handler that posts its navigation start the activity before the next
        // intent is read.
        ShadowLooper.idleMainLooper();
        Intent eula = shadowOf(about).getNextStartedActivity();
        assertEquals(DrarinoEULAActivity.class.getName(), eula.getComponent().getClassName());
        DrarinoEULAActivity eulaScreen = Robolectric.buildActivity(DrarinoEULAActivity.class, eula).setup().get();
        String text = ((TextView) eulaScreen.findViewById(R.id.apps_usage_list_card_00cc)).getText().toString();
        // Only the start of the text is compared, and the full text is passed as the failure
        // message so that a mismatch shows what was loaded.
        assertTrue(text, text.startsWith("End-user licence agreement."));

        about.findViewById(R.id.drarino_about_activity_00e2).performClick();
        ShadowLooper.idleMainLooper();
        Intent faq = shadowOf(about).getNextStartedActivity();
        DrarinoFAQActivity faqScreen = Robolectric.buildActivity(DrarinoFAQActivity.class, faq).setup().get();
        // The FAQ screen shows its body in the same view id as the EULA screen, so the same lookup
        // serves both.
        text = ((TextView) faqScreen.findViewById(R.id.apps_usage_list_card_00cc)).getText().toString();
        assertTrue(text, text.startsWith("Frequently asked questions."));
    }
}
