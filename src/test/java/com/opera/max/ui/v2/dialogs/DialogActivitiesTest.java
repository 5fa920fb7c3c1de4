/*
 * Covers the small v2 dialog activities, each opened by its own start or show call and closed
 * through its buttons. Some dialogs are activities with their own title and buttons. Others host a
 * support DialogFragment found by tag, whose OK button closes the hosting activity. Each test
 * captures the start intent and builds the dialog from it where one is produced. It then checks
 * the title or message, which buttons show and their labels, and that the chosen button leaves the
 * activity finishing.
 */
package com.opera.max.ui.v2.dialogs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 dialog activities: each opens with its title and its buttons close it. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivitiesTest {
    /**
     * Clicks, then idles the main looper, so work the button posts has run before the caller
     * checks whether the activity is finishing.
     */
    private static void click(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bgDataRestrictedOpensWithOneButtonThatClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // show is given only the application, so the start is read from the application's record.
        DialogBgDataRestricted.show(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogBgDataRestricted.class.getName(), open.getComponent().getClassName());

        DialogBgDataRestricted dialog = Robolectric.buildActivity(DialogBgDataRestricted.class, open).setup().get();
        assertEquals(app.getString(R.string.v2_bd_restricted),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // No guarded apps to check: Cancel is hidden, OK says "got it", and back does not close it.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        assertEquals(app.getString(R.string.v6_button_got_it), dialog.getOkButton().getText().toString());
        // Back is ignored here, so the only way out is the OK button.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        click(dialog.findViewById(R.id.ok));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void enableBgDataOpensFromAScreenAndOkClosesIt() {
        // This plain activity stands in as the screen that opens the dialog, so the start is
        // recorded on it and not on the application.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogEnableBgData.start(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        DialogEnableBgData dialog = Robolectric.buildActivity(DialogEnableBgData.class, open).setup().get();
        // No guarded apps to check: OK says "got it" and refreshes the restriction state.
        assertEquals(caller.getString(R.string.v6_button_got_it), dialog.getOkButton().getText().toString());
        click(dialog.getOkButton());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void disableThirdPartyVpnShowsItsMessageAndOkClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogDisableThirdPartyVpn.start(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        DialogDisableThirdPartyVpn dialog =
                Robolectric.buildActivity(DialogDisableThirdPartyVpn.class, open).setup().get();
        assertEquals(app.getString(R.string.v2_third_party_vpn_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The message is placed inside the content container, which must be present for the dialog
        // to show it.
        assertNotNull(dialog.findViewById(R.id.content_container));
        click(dialog.findViewById(R.id.ok));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void restartPhoneShowsItsMessageAndOkClosesTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        DialogRestartPhone.start(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        DialogRestartPhone host = Robolectric.buildActivity(DialogRestartPhone.class, open).setup().get();
        // The fragment is added after setup, so the looper must idle before it can be found by its
        // tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("RestartPhoneDialogFragment");
        View frame = dialog.getView();
        assertEquals(View.GONE, frame.findViewById(R.id.cancel).getVisibility());
        // The message is the container's first child. The text is compared against the resource
        // string, not read from a fixed view id.
        TextView message = (TextView) ((ViewGroup) frame.findViewById(R.id.content_container)).getChildAt(0);
        assertEquals(app.getString(R.string.v2_dialog_restart_phone_message), message.getText().toString());
        click(frame.findViewById(R.id.ok));
        assertTrue(host.isFinishing());
    }

    @Test
    public void deviceBlockedShowsItsMessageAndOkClosesTheHost() {
        // No intent is needed: the host starts without extras and still shows its blocked-device
        // message.
        DialogDeviceBlockedActivity host = Robolectric.buildActivity(DialogDeviceBlockedActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View frame = ((DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("DeviceBlockedDialogFragment")).getView();
        TextView message = (TextView) ((ViewGroup) frame.findViewById(R.id.content_container)).getChildAt(0);
        // The expected message is the resource string for one specific variant of the
        // blocked-device text.
        assertEquals(host.getString(R.string.v2_device_blocked_message_samsung_africa), message.getText().toString());
        click(frame.findViewById(R.id.ok));
        assertTrue(host.isFinishing());
    }
}
