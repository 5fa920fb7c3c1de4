/*
 * Drives the background-protection flow from start to finish under Robolectric. A guard app is
 * registered with the shadow package manager and announced through the package receiver. The list
 * screen is opened through its start method, and the chosen entry's guide screen is built from the
 * intent the list starts. A local HTTP server stands in for the guide image host and records the
 * path and one header of the request it gets. The guide URL base points at that server only while
 * the guide screen runs, and the polling loops let background work finish between looper idles.
 */
package com.opera.max.ui.v6.bgprotection;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.web.ApplicationManager$PackageUpdatesReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background protection: the installed guard app of the asset is listed, its guide image loads
 * from the guide server and the button opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BgProtectionActivityTest {
    /**
     * Package name of the guard app the test installs; it also names the launcher activity
     * registered below.
     */
    private static final String GUARD = "com.qihoo360.mobilesafe";

    @Test
    public void installedGuardAppOpensItsGuideWhoseButtonOpensTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow lets the test install packages and activities that the real package manager
        // then reports to the code under test.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = GUARD;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GUARD;
        info.applicationInfo.enabled = true;
        info.applicationInfo.uid = 10123;
        info.requestedPermissions = new String[] { "android.permission.INTERNET" }; // apps tracked are online ones
        // Installing alone is not enough for the list: the launcher activity and its intent filter
        // below give the package something the guide button can open.
        pm.installPackage(info);
        // The MAIN/LAUNCHER filter makes this component resolvable as the app's launch target,
        // which the last assertion compares against.
        ComponentName launcher = new ComponentName(GUARD, GUARD + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        // The system tells the app's package receiver of the new app.
        new ApplicationManager$PackageUpdatesReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GUARD)));
        // Polls for up to about 100 rounds of idle plus 20 ms sleep, so loading that runs off the
        // main thread can mark the app visible before the assertion.
        for (int i = 0; i < 100 && !GuardAppManager.getInstance().hasVisibleApps(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(GuardAppManager.getInstance().hasVisibleApps());

        // The settings screen's caller opens the list.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is reached the way callers reach it: the start method launches an intent, and
        // the test builds the activity from exactly that intent.
        BgProtectionActivity.start(caller);
        Intent listIntent = shadowOf(caller).getNextStartedActivity();
        BgProtectionActivity list = Robolectric.buildActivity(BgProtectionActivity.class, listIntent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.guard_app_list);
        assertEquals(2, listView.getAdapter().getCount()); // the header and the guard app
        // Position 0 is the header, so position 1 is the guard app; clicking it makes the list
        // start the guide screen read below.
        shadowOf(listView).performItemClick(1);

        // The guide image comes from the guide server.
        BufferedImage image = new BufferedImage(30, 60, BufferedImage.TYPE_INT_RGB);
        // Encodes a small 30×60 image as PNG bytes once, so the handler can serve the same body
        // with an exact length.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Slot 0 keeps the request path and slot 1 keeps the X-Bpv header, written on the server
        // thread and checked after the wait loop.
        final String[] served = new String[2];
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Content length is sent before the body, and try-with-resources closes the body stream,
        // which ends the exchange.
        server.createContext("/", exchange -> {
            served[0] = exchange.getRequestURI().getPath();
            served[1] = exchange.getRequestHeaders().getFirst("X-Bpv");
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            // Set before the guide activity is built, so any image request made from its setup
            // goes to this server instead of the default host.
            GuideUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort() + "/");
            // The list's started intent is read only now, after the item click, and must name the
            // guide activity.
            Intent guideIntent = shadowOf(list).getNextStartedActivity();
            assertEquals(BgProtectionGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
            BgProtectionGuideActivity guide = Robolectric.buildActivity(BgProtectionGuideActivity.class, guideIntent)
                    .setup().get();
            ImageView imageView = (ImageView) guide.findViewById(R.id.guide_image);
            // Waits up to about 200 rounds for the fetched image to be decoded and set as a bitmap
            // drawable on the view.
            for (int i = 0; i < 200 && !(imageView.getDrawable() instanceof BitmapDrawable); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // The guide asks for a per-app image path under the base URL, so a change to how the
            // path is built fails here.
            assertEquals("/360_mobilesafe.png", served[0]);
            // The request must carry the X-Bpv header with the value "true".
            assertEquals("true", served[1]);
            assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
            // A successful load leaves the error text hidden.
            assertEquals(View.GONE, ((TextView) guide.findViewById(R.id.guide_load_error)).getVisibility());

            // The action button's start is observed on the application's shadow rather than the
            // guide activity's.
            guide.findViewById(R.id.guide_action).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(launcher, opened.getComponent());
        } finally {
            GuideUrls.setBaseUrl(null);
            server.stop(0);
        }
    }
}
