package com.opera.max.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.ExecutionException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs apps with network access in Robolectric's package manager and announces each with the
 * system's PACKAGE_ADDED broadcast, then waits until the app catalogue has taken it up.
 */
public final class InstalledApps {
    private InstalledApps() {
    }

    public static AppInfo install(String packageName, int uid, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationManager manager = ApplicationManager.getInstance(context);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);

        // Robolectric registers manifest receivers without their data scheme, so a broadcast with
        // the package: URI the system sends would match none; it is handed to the registered
        // receiver as the system would.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", packageName, null));
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ApplicationManager$PackageUpdatesReceiver) {
                wrapper.broadcastReceiver.onReceive(context, added);
            }
        }
        try {
            manager.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
        return manager.findAppByPackage(packageName, 0);
    }
}
