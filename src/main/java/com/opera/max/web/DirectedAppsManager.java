package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The apps whose traffic the VPN sends directly instead of through the saving service, as the
 * remote configuration lists them. Kept in the "com.opera.max.directed_apps" preferences, so the
 * VPN finds them when it starts.
 */
public final class DirectedAppsManager {
    private static DirectedAppsManager instance;

    private final SharedPreferences prefs;

    public static synchronized DirectedAppsManager getInstance() {
        if (instance == null) {
            instance = new DirectedAppsManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    private DirectedAppsManager(Context context) {
        prefs = context.getSharedPreferences("com.opera.max.directed_apps", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the list; null or empty clears it. Entries are taken as text.
     */
    public void setDirectedApps(Collection<?> apps) {
        Set<String> values = new HashSet<String>();
        if (apps != null) {
            for (Object value : apps) {
                if (value != null) {
                    values.add(value.toString());
                }
            }
        }
        prefs.edit().putStringSet("apps", values).apply();
    }
}
