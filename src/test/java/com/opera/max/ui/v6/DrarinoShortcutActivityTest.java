package com.opera.max.ui.v6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.adblock.AdblockManager;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.web.SavingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad-block shortcut: addShortcut pins it, and the launcher's start over the icon asks for the
 * VPN approval, boosts, shows the ad-block card and one more, and closes 3 s later.
 */
@RunWith(RobolectricTestRunner.class)
public class DrarinoShortcutActivityTest {

    @Test
    public void pinnedShortcutBoostsShowsTheAdBlockCardAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppManager.getInstance(app).setBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN, true);
        SavingController.setSaving(app, false); // so ad blocking is off until the boost
        DrarinoShortcutActivity.addShortcut(app, false);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        for (int i = 0; i < 100 && pinned.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            pinned = shortcuts.getPinnedShortcuts();
        }
        assertEquals(1, pinned.size());

        // The launcher starts the shortcut's intent with the icon's bounds.
        Intent intent = new Intent(pinned.get(0).getIntent());
        intent.setSourceBounds(new Rect(100, 200, 240, 340));
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETTINGS"));
        ActivityController<DrarinoShortcutActivity> controller =
                Robolectric.buildActivity(DrarinoShortcutActivity.class, intent).setup();
        DrarinoShortcutActivity activity = controller.get();
        // The VPN is not approved yet: the system's consent screen comes first and is approved.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        controller.pause();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        controller.resume();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);

        // The boost switched ad blocking on: the ad-block card says so, one extra card follows.
        assertTrue(AdblockManager.getInstance().isEnabled());
        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.card_wrap);
        assertEquals(2, cards.getChildCount());
        TextView first = (TextView) cards.getChildAt(0).findViewById(R.id.content);
        assertEquals(app.getString(R.string.v2_adblock_shortcut_opened), first.getText().toString());
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
