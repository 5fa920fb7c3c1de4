package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseBooleanArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.NetworkType;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app rules for one kind of network, in normal mode or in sleep mode: the ids of the apps
 * (as ApplicationManager numbers them) whose traffic is blocked there. The blocked ids are kept
 * in the "com.opera.max.rules.TYPE" preferences, with ".sleep" appended for sleep mode, as a
 * comma-separated list under "blocked". On top of them, an app can be blocked or let through for
 * the session only; those choices are held in memory until endSession, when the device changes
 * networks. ANY holds the rules for a network that is neither mobile nor Wi-Fi, or none.
 */
public final class NetworkStateManager {
    private static final String KEY_BLOCKED = "blocked";

    private final SharedPreferences prefs;
    private final Set<Integer> blocked = new TreeSet<Integer>();
    private final SparseBooleanArray session = new SparseBooleanArray();
    private final CopyOnWriteArrayList<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();

    public NetworkStateManager(Context context, NetworkType type, boolean sleepMode) {
        String name = "com.opera.max.rules." + type.name() + (sleepMode ? ".sleep" : "");
        this.prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        load();
    }

    /**
     * The kind of the network the device uses now.
     */
    public static NetworkType getCurrentType() {
        ConnectivityManager cm = (ConnectivityManager) BoostApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return getType(cm != null ? cm.getActiveNetworkInfo() : null);
    }

    /**
     * WIFI or MOBILE for a connected network of that kind, ANY otherwise.
     */
    public static NetworkType getType(NetworkInfo info) {
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkType.MOBILE;
                default:
                    break;
            }
        }
        return NetworkType.ANY;
    }

    public void addListener(NetworkStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    /**
     * Whether these rules block anything, so that the traffic has to be filtered.
     */
    public synchronized boolean isEnabled() {
        return getAppIds().length > 0;
    }

    /**
     * Whether the app is blocked now, the session choice winning over the stored rule.
     */
    public synchronized boolean isBlocked(int appId) {
        int index = session.indexOfKey(appId);
        if (index >= 0) {
            return session.valueAt(index);
        }
        return blocked.contains(appId);
    }

    /**
     * The ids of the apps blocked now, in ascending order.
     */
    public synchronized int[] getAppIds() {
        Set<Integer> ids = new TreeSet<Integer>(blocked);
        for (int i = 0; i < session.size(); i++) {
            if (session.valueAt(i)) {
                ids.add(session.keyAt(i));
            } else {
                ids.remove(session.keyAt(i));
            }
        }
        int[] result = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            result[i++] = id;
        }
        return result;
    }

    /**
     * Stores the rule for the apps and drops their session choices, so the rule applies at once.
     * Listeners are told when anything changed.
     */
    public void setBlockState(Collection<Integer> appIds, BlockState state) {
        boolean changed = false;
        synchronized (this) {
            for (Integer id : appIds) {
                if (id == null || ApplicationManager.isInvalidUid(id)) {
                    continue;
                }
                boolean before = isBlocked(id);
                if (state == BlockState.BLOCKED) {
                    blocked.add(id);
                } else {
                    blocked.remove(id);
                }
                session.delete(id);
                changed |= before != isBlocked(id);
            }
            save();
        }
        if (changed) {
            notifyListeners();
        }
    }

    /**
     * Blocks or lets through the app until endSession, leaving the stored rule alone.
     */
    public void setSessionBlocked(int appId, boolean block) {
        boolean changed;
        synchronized (this) {
            boolean before = isBlocked(appId);
            session.put(appId, block);
            changed = before != block;
        }
        if (changed) {
            notifyListeners();
        }
    }

    /**
     * Drops every session choice.
     */
    public void endSession() {
        boolean had;
        synchronized (this) {
            had = session.size() > 0;
            session.clear();
        }
        if (had) {
            notifyListeners();
        }
    }

    /**
     * Tells the listeners to take up the rules again, e.g. after an app's uid changed.
     */
    public void refresh() {
        notifyListeners();
    }

    private void notifyListeners() {
        for (NetworkStateListener listener : listeners) {
            listener.onStateChanged(this);
        }
    }

    private void load() {
        String stored = prefs.getString(KEY_BLOCKED, "");
        for (String part : stored.split(",")) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                blocked.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // A damaged entry is dropped.
            }
        }
    }

    private void save() {
        StringBuilder text = new StringBuilder();
        for (Integer id : blocked) {
            text.append(id).append(',');
        }
        prefs.edit().putString(KEY_BLOCKED, text.toString()).apply();
    }
}
