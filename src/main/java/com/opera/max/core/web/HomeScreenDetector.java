/*
 * Checks whether a launcher is in the foreground: it gathers the packages of activities that
 * resolve the home intent, then scans running processes for one at foreground importance that
 * hosts any of them. It keeps no state, so each call queries the package and activity managers
 * afresh.
 */
package com.opera.max.core.web;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.opera.max.BoostApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells whether the home screen (a launcher app) is what the user sees now.
 */
public final class HomeScreenDetector {
    private HomeScreenDetector() {
    }

    public static boolean isHomeScreen() {
        Context context = BoostApplication.getAppContext();
        // Launchers declare MAIN with the HOME category, so resolving this intent yields their
        // packages.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Set<String> launchers = new HashSet<String>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            launchers.add(info.activityInfo.packageName);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list finds no launcher, so the method returns false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    // A process may host several packages, so each is checked against the launcher
                    // set.
                    for (String pkg : process.pkgList) {
                        if (launchers.contains(pkg)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
