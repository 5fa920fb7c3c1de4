package com.opera.max.pass;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

/**
 * The app passes (per-app data passes) the user holds, kept in the "passes" preferences under
 * "active" as a set of pass ids. The store is reloaded from there on refresh.
 */
public final class PassManager {
    private static PassManager instance;

    private final PassStore passStore;

    public static synchronized void init(Context context) {
        getInstance(context);
    }

    public static synchronized PassManager getInstance(Context context) {
        if (instance == null) {
            instance = new PassManager(context.getApplicationContext());
        }
        return instance;
    }

    private PassManager(Context context) {
        passStore = new PassStore(context.getSharedPreferences("passes", Context.MODE_PRIVATE));
        passStore.refresh();
    }

    public PassStore getPassStore() {
        return passStore;
    }

    /** The passes held, as last read. */
    public static final class PassStore {
        private final SharedPreferences prefs;
        private Set<String> activePasses = Collections.emptySet();

        PassStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public synchronized void refresh() {
            activePasses = Collections.unmodifiableSet(prefs.getStringSet("active", Collections.<String>emptySet()));
        }

        public synchronized boolean isActive(String passId) {
            return activePasses.contains(passId);
        }
    }
}
