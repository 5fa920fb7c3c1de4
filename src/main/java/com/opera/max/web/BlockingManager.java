package com.opera.max.web;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the sessions of apps given a temporary block status. A session lasts while its app is in
 * use: once the app has left the foreground, its coming back starts a new use, and the listener is
 * told so that the temporary status can end. The listener also hears of every foreground change,
 * so that other temporary statuses can be reviewed. Foreground changes come from AppFilter and are
 * only watched while sessions exist.
 */
final class BlockingManager implements AppFilter.Listener {
    interface Listener {
        /** The app of a session came back to the foreground after it had left; the session ended. */
        void onForeground(int uid);

        /** Another app came to the foreground; uid is the one that left, last the new one. */
        void onStatusChanged(int uid, int last);
    }

    private final Context context;
    private final Listener listener;
    private final Looper looper;
    /** Session uid to whether its app has left the foreground since the session was touched. */
    private final Map<Integer, Boolean> sessions = new HashMap<Integer, Boolean>();
    private boolean watching;

    BlockingManager(Context context, Listener listener, Looper looper) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.looper = looper != null ? looper : Looper.getMainLooper();
    }

    synchronized void startSession(int uid) {
        sessions.put(uid, Boolean.FALSE);
        updateWatching();
    }

    synchronized void endSession(int uid) {
        sessions.remove(uid);
        updateWatching();
    }

    /**
     * Marks the app as in use now, so its session goes on.
     */
    synchronized void touchSession(int uid) {
        if (sessions.containsKey(uid)) {
            sessions.put(uid, Boolean.FALSE);
        }
    }

    /**
     * A copy of the session uids, or null when there are none.
     */
    synchronized Set<Integer> getSessionUids() {
        return sessions.isEmpty() ? null : new HashSet<Integer>(sessions.keySet());
    }

    private void updateWatching() {
        boolean wanted = !sessions.isEmpty();
        if (wanted != watching) {
            watching = wanted;
            if (wanted) {
                AppFilter.getInstance(context).addListener(this, looper, false);
            } else {
                AppFilter.getInstance(context).removeListener(this);
            }
        }
    }

    @Override
    public void onForegroundChanged(int previousUid, int uid) {
        boolean ended = false;
        synchronized (this) {
            if (sessions.containsKey(previousUid)) {
                sessions.put(previousUid, Boolean.TRUE);
            }
            Boolean left = sessions.get(uid);
            if (left != null && left) {
                sessions.remove(uid);
                ended = true;
                updateWatching();
            }
        }
        if (ended) {
            listener.onForeground(uid);
        }
        listener.onStatusChanged(previousUid, uid);
    }
}
