/*
 * Installs a fake app, blocks it on mobile and sets it to medium compression, then starts
 * NativeVPNService and checks the option blob handed to the native loop. ShadowNativeVPN replaces
 * runLoop, so no native code runs; it keeps the blob and returns 0 at once. NativeVPN is listed as
 * an instrumented package so its static method can be shadowed. Expected records are built with
 * NativeVPN's own encoders and searched for as byte sequences, so their order and position in the
 * blob do not matter.
 */
package com.opera.max.vpn;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.opera.max.core.CompressionLevel;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.ApplicationManager$PackageUpdatesReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's blocking and compression settings reach the native loop in its option blob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnServiceBuilder.class, ShadowVpnServiceBuilder.Descriptor.class,
        VpnOptionsTest.ShadowNativeVPN.class}, instrumentedPackages = "com.opera.max.vpn.NativeVPN")
public class VpnOptionsTest {
    // The uid given to the fake package; the same number must appear in the blocked and
    // compression records.
    private static final int UID = 10123;

    /** Takes the native loop's option blob and returns at once, as a loop that ends would. */
    @Implements(NativeVPN.class)
    public static class ShadowNativeVPN {
        /**
         * Volatile because the test polls it while runLoop may be called from another thread.
         */
        static volatile byte[] options;

        @Implementation
        protected static int runLoop(int tunfd, int mtu, String deviceId, int expiration, int maxconn,
                int countryId, int compressLevel, boolean loggarOn, boolean logcatOn, boolean adProtect,
                boolean turboEnable, boolean pmEnable, boolean adaptiveReconnectMultiplier,
                String deviceMode, int networkMode, int networkType, String operaVersion, String gw0,
                String gw1, String productToken, String proxyhost, String versionInfo, String extraInfo,
                byte[] optionFeild, int appInstallTime) {
            options = optionFeild;
            return 0;
        }
    }

    @Test
    public void blockedAndCompressedAppsAreInTheOptionBlob() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.reader";
        info.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = UID;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Delivers the package-added intent straight to the receiver instead of broadcasting it.
        new ApplicationManager$PackageUpdatesReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        AppInfo app = null;
        // Up to 100 tries at 20 ms, about two seconds, for the manager to list the new app under
        // its uid.
        for (int i = 0; i < 100 && app == null; i++) {
            Thread.sleep(20);
            app = ApplicationManager.getInstance().findApp(UID, 3);
        }
        assertNotNull(app);
        app.setBlocked(true, NetworkType.MOBILE);
        // Set by ordinal, the same enum the expected compression record is derived from below.
        app.setCompressionLevel(CompressionLevel.MEDIUM.ordinal());

        ShadowVpnService.setPrepareResult(null);
        Robolectric.buildService(NativeVPNService.class).create();
        // Waits up to about two seconds for runLoop to receive the blob, then idles the looper for
        // any work posted meanwhile.
        for (int i = 0; i < 100 && ShadowNativeVPN.options == null; i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        byte[] options = ShadowNativeVPN.options;
        assertNotNull(options);
        // The blocked record holds the single blocked uid.
        assertTrue(contains(options, NativeVPN.encodeInts(new int[] {UID})));
        // A type-11 record encoded from an empty array must also be present.
        assertTrue(contains(options, NativeVPN.encodeIntsType11(new int[0])));
        // The second value is the distance between the HIGH and MEDIUM ordinals, so it follows any
        // reordering of the enum.
        assertTrue(contains(options, NativeVPN.encodeIntsType101(
                new int[] {UID, CompressionLevel.HIGH.ordinal() - CompressionLevel.MEDIUM.ordinal()})));
    }

    // Tries every start offset where the record still fits and moves on at the first mismatching
    // byte; an empty record matches at offset 0, and one longer than the blob never matches.
    private static boolean contains(byte[] blob, byte[] record) {
        outer:
        for (int i = 0; i + record.length <= blob.length; i++) {
            for (int j = 0; j < record.length; j++) {
                if (blob[i + j] != record[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
