/*
 * Checks how the floating window follows the plan and the window settings. The traffic capsule
 * shows the plan's remaining figure and updates it on a state refresh. A style change swaps the
 * capsule type, HIDE removes it, and HOME_SCREEN_ONLY holds it back until the launcher's process
 * is in the foreground. Settings and plan figures go through FloWinTestWindows, and each test ends
 * with the window hidden.
 */
package com.opera.max.flowin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.FloWinShowMode;
import com.opera.max.core.state.StateRefresher;
import com.opera.max.ui.v5.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static com.opera.max.flowin.FloWinTestWindows.await;
import static com.opera.max.flowin.FloWinTestWindows.setPlan;
import static com.opera.max.flowin.FloWinTestWindows.setWindow;
import static com.opera.max.flowin.FloWinTestWindows.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The floating window follows the settings: the capsule is shown, restyled and removed. */
@RunWith(RobolectricTestRunner.class)
public class FloWinManagerTest {
    @After
    public void hide() {
        setWindow(FloWinShowMode.HIDE, CapsuleStyle.TRAFFIC);
    }

    @Test
    public void capsuleShowsThePlanLeftFollowsItsChangesAndIsRemovedWhenTurnedOff() {
        setPlan(1024 * 1024, 512 * 1024);
        setWindow(FloWinShowMode.ALWAYS, CapsuleStyle.TRAFFIC);
        // Starting the home screen starts the floating window; setup runs the activity through
        // create, start and resume.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();

        FloWinCapsuleTraffic capsule = shown(FloWinCapsuleTraffic.class);
        assertNotNull(capsule);
        TextView text = (TextView) capsule.findViewById(R.id.text_view_0098);
        // 524288 KB left formats as "512MB" inside the capsule's text template.
        assertEquals(capsule.getResources().getString(R.string.flo_win_capsule_traffic_018a, "512MB"),
                text.getText().toString());

        // Left drops to 262144 KB, or 256MB, and the same TextView must show it after the refresh,
        // so the capsule is updated in place.
        setPlan(1024 * 1024, 256 * 1024);
        StateRefresher.getInstance().refresh();
        ShadowLooper.idleMainLooper();
        assertEquals(capsule.getResources().getString(R.string.flo_win_capsule_traffic_018a, "256MB"),
                text.getText().toString());

        // A style change alone replaces the traffic capsule with the speed one.
        setWindow(FloWinShowMode.ALWAYS, CapsuleStyle.NETWRORK_VELOCITY);
        assertNull(shown(FloWinCapsuleTraffic.class));
        assertNotNull(shown(FloWinCapsuleNetworkVelocity.class));

        setWindow(FloWinShowMode.HIDE, CapsuleStyle.NETWRORK_VELOCITY);
        assertNull(shown(FloWinCapsuleView.class));
    }

    @Test
    public void homeScreenOnlyShowsTheCapsuleOnceTheLauncherIsInFront() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.launcher";
        launcher.activityInfo.name = "Home";
        // Registers a launcher so the package manager resolves the home intent to
        // org.example.launcher.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);

        setWindow(FloWinShowMode.HOME_SCREEN_ONLY, CapsuleStyle.TRAFFIC);
        FloWinManager.getInstance().refresh();
        ShadowLooper.idleMainLooper();
        // No capsule is shown while the launcher's process is not reported in the foreground.
        assertNull(shown(FloWinCapsuleView.class));

        // The launcher's process, pid 1000, in the foreground; once the activity manager reports
        // it, the capsule must appear within await's five seconds.
        ActivityManager.RunningAppProcessInfo home = new ActivityManager.RunningAppProcessInfo(
                "org.example.launcher", 1000, new String[] {"org.example.launcher"});
        home.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(home));
        await(() -> shown(FloWinCapsuleTraffic.class) != null);
    }
}
