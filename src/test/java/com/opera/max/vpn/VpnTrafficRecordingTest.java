/*
 * Checks that one usage record pushed through NativeVPN.updateDataUsage while NativeVPNService is
 * created ends up in DataUsageTimelines under the app's package. The app is first installed in
 * Robolectric's package manager and announced to the package receiver. The test then polls until
 * ApplicationManager knows the uid, so the uid is in the catalogue before any usage is reported.
 * After creating the service and reporting usage, it polls the store, destroys the service and
 * checks the one app's used and saved amounts.
 */
package com.opera.max.vpn;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.ApplicationManager$PackageUpdatesReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Traffic the native layer reports while the VPN runs is recorded per app in the traffic store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnServiceBuilder.class, ShadowVpnServiceBuilder.Descriptor.class})
public class VpnTrafficRecordingTest {
    // The uid the package is installed under, and also the uid the usage record names; both must
    // be the same value for the record to map to this package.
    private static final int UID = 10123;

    @Test
    public void reportedUsageReachesTheStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.reader";
        // Requesting INTERNET marks the package as one with network access.
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = UID;
        shadowOf(context.getPackageManager()).installPackage(info);
        // As the system delivers it to the manifest's receiver (Robolectric drops the filter's
        // data scheme, so its own broadcast would not match).
        new ApplicationManager$PackageUpdatesReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        AppInfo app = null;
        // Polls up to 100 times, 20 ms apart (about two seconds), running pending main-looper work
        // each round, because the catalogue update can finish after onReceive returns.
        for (int i = 0; i < 100 && app == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            app = ApplicationManager.getInstance().findApp(UID, 3);
        }
        assertNotNull(app);

        // A null prepare result tells the shadow VpnService that no user consent is pending, so
        // the service can be created without a consent screen.
        ShadowVpnService.setPrepareResult(null);
        ServiceController<NativeVPNService> service = Robolectric.buildService(NativeVPNService.class).create();
        long now = System.currentTimeMillis();
        // The record is a flat array: uid, network type, timestamp, then 1000 and 3000, which the
        // assertions read back as the used and saved amounts.
        NativeVPN.updateDataUsage(new long[] {UID, ConnectivityManager.TYPE_MOBILE, now, 1000, 3000});

        DataUsageTimelines store = DataUsageTimelines.getInstance(context);
        List<AppUsage> apps = Collections.emptyList();
        // The same bounded poll as above, because the store may take the record later; it queries
        // a window of one hour either side of now.
        for (int i = 0; i < 100 && apps.isEmpty(); i++) {
            Thread.sleep(20);
            apps = store.queryApps(now - 3600000L, now + 3600000L, AppStatsFilter.forAllApps(NetworkType.MOBILE));
        }
        // Destroying the service before asserting means a failed assertion does not leave it
        // running.
        service.destroy();

        // NetworkType.MOBILE in the query matches TYPE_MOBILE in the record, so exactly one app is
        // expected, carrying exactly the reported amounts.
        assertEquals(1, apps.size());
        assertEquals("com.example.reader", apps.get(0).getPackageName());
        assertEquals(1000, apps.get(0).getUsed());
        assertEquals(3000, apps.get(0).getSaved());
    }
}
