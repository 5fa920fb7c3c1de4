package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The hosts whose traffic the VPN sends directly instead of through the saving service, as the
 * remote configuration lists them. Kept in the "com.opera.max.directed_hosts" preferences, so the
 * VPN finds them when it starts.
 */
public final class DirectedHostsManager {
    private static DirectedHostsManager instance;

    private final SharedPreferences prefs;

    public static synchronized DirectedHostsManager getInstance() {
        if (instance == null) {
            instance = new DirectedHostsManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    private DirectedHostsManager(Context context) {
        prefs = context.getSharedPreferences("com.opera.max.directed_hosts", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the list; null or empty clears it. Entries are taken as text.
     */
    public void setDirectedHosts(Collection<?> hosts) {
        Set<String> values = new HashSet<String>();
        if (hosts != null) {
            for (Object value : hosts) {
                if (value != null) {
                    values.add(value.toString());
                }
            }
        }
        prefs.edit().putStringSet("hosts", values).apply();
    }
}
