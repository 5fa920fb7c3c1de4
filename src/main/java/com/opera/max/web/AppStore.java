package com.opera.max.web;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A fixed view of ApplicationManager's apps, built whole each time they change so that readers
 * never see a half-made update. Packages with a shared user id are linked to their SharedApp
 * here, which is created when it is missing.
 *
 * Lookups take the kinds of app to consider as bits: 1 includes the SharedApp entries, 2
 * includes apps that are no longer installed. Package entries are always considered.
 */
public final class AppStore {
    /** Include SharedApp entries. */
    static final int SHARED = 1;
    /** Include apps that are no longer installed. */
    static final int REMOVED = 2;

    private final SparseArray<AppInfo> byId = new SparseArray<AppInfo>();
    private final List<PackageApp> packages;
    private final List<SharedApp> shared;
    private final Map<String, PackageApp> byPackage = new HashMap<String, PackageApp>();

    AppStore(ApplicationManager manager) {
        packages = new ArrayList<PackageApp>(manager.packageApps.values());
        for (PackageApp app : packages) {
            if (app.getSharedUserId() != null) {
                app.setParent(manager.getOrCreateApp(app));
            }
            byId.put(app.getId(), app);
            byPackage.put(app.getPackageName(), app);
        }
        shared = new ArrayList<SharedApp>(manager.sharedApps.values());
        for (SharedApp app : shared) {
            byId.put(app.getId(), app);
        }
    }

    private static boolean matches(AppInfo app, int kinds) {
        return (kinds & REMOVED) != 0 || app.isInstalled();
    }

    /**
     * The ids of the installed apps as the user sees them (see getApps(boolean)), ascending.
     */
    public int[] getUids() {
        Set<AppInfo> apps = getApps(false);
        int[] ids = new int[apps.size()];
        int i = 0;
        for (AppInfo app : apps) {
            ids[i++] = app.getId();
        }
        java.util.Arrays.sort(ids);
        return ids;
    }

    /** The app with this id, installed or not, or null. */
    AppInfo getApp(int id) {
        return byId.get(id);
    }

    /**
     * The app running under this Linux uid: its SharedApp when SHARED is asked for and there is
     * one, otherwise the first such package.
     */
    AppInfo findApp(int uid, int kinds) {
        if ((kinds & SHARED) != 0) {
            for (SharedApp app : shared) {
                if (app.getUid() == uid && matches(app, kinds)) {
                    return app;
                }
            }
        }
        for (PackageApp app : packages) {
            if (app.getUid() == uid && matches(app, kinds)) {
                return app;
            }
        }
        return null;
    }

    /** Same as findApp(uid, kinds). */
    AppInfo lookupApp(int uid, int kinds) {
        return findApp(uid, kinds);
    }

    /** The package entry with this name, or null. */
    AppInfo findApp(String packageName, int kinds) {
        PackageApp app = byPackage.get(packageName);
        return app != null && matches(app, kinds) ? app : null;
    }

    /** Every package entry, and the SharedApp entries when SHARED is asked for. */
    Set<AppInfo> getApps(int kinds) {
        Set<AppInfo> apps = new HashSet<AppInfo>();
        for (PackageApp app : packages) {
            if (matches(app, kinds)) {
                apps.add(app);
            }
        }
        if ((kinds & SHARED) != 0) {
            for (SharedApp app : shared) {
                if (matches(app, kinds)) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    /**
     * The apps as the user sees them, each blocked as a whole: the packages without a shared
     * user id and the SharedApp entries. Apps no longer installed only with includeRemoved.
     */
    Set<AppInfo> getApps(boolean includeRemoved) {
        int kinds = includeRemoved ? REMOVED : 0;
        Set<AppInfo> apps = new HashSet<AppInfo>();
        for (PackageApp app : packages) {
            if (app.getParent() == null && matches(app, kinds)) {
                apps.add(app);
            }
        }
        for (SharedApp app : shared) {
            if (matches(app, kinds)) {
                apps.add(app);
            }
        }
        return apps;
    }
}
