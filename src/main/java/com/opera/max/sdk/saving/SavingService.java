/*
 * Carries out the calls of bound client apps. The switch and mode calls go straight to the app's
 * saving controller and settings. Blocking acts on the app's own per-app mobile-data blocking. The
 * other lists are string sets in the service's preferences: every read goes through read, which
 * copies the stored set into a sorted TreeSet, and every write goes through change, which rewrites
 * the set only when it really changed. onCreate opens those preferences, so it has to run before
 * any binder call.
 */
package com.opera.max.sdk.saving;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.CompressionLevel;
import com.opera.max.core.sdk.PermissionChecker;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.SavingController;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The saving service that other apps bind (the calls come through SavingService$1, which checks
 * the caller first). Saving on and off goes through the app's saving switch, the saving mode is
 * the compression level value, and blocked packages are the app's own mobile-data blocking; a
 * package blocked before the app knows it waits as pending until refresh finds it. Rules, saving
 * per package, excluded packages and the hosts without saving are kept in the "sdk_saving"
 * preferences.
 */
public class SavingService extends Service {
    /** getSavingState: the switch is off. */
    public static final int STATE_OFF = 0;
    /** getSavingState: the switch is on but saving does not run yet (e.g. approval pending). */
    public static final int STATE_STARTING = 1;
    /** getSavingState: saving runs. */
    public static final int STATE_ON = 2;

    /**
     * Each key names a string set in "sdk_saving". Its values are rule keys (package, newline,
     * host), package names, or "package/host" strings for the hosts.
     */
    private static final String KEY_RULES = "rules";
    private static final String KEY_SAVING_PACKAGES = "saving_packages";
    private static final String KEY_DISABLED_PACKAGES = "disabled_packages";
    private static final String KEY_EXCLUDED = "excluded_packages";
    private static final String KEY_PENDING = "pending_packages";
    private static final String KEY_DISABLED_HOSTS = "disabled_hosts";

    private SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder object is made on each bind, and each one holds this service.
        return new SavingService$1(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization comes first so that the controllers and managers used by the calls below
        // are set up; the permission checker singleton is created next, and only then are the
        // preferences opened.
        BoostApplication.getInstance().ensureInitialized();
        PermissionChecker.getInstance();
        prefs = getSharedPreferences("sdk_saving", Context.MODE_PRIVATE);
    }

    // ---- saving on and off, mode

    void startSaving() {
        setSavingEnabled(true);
    }

    void stopSaving() {
        setSavingEnabled(false);
    }

    void setSavingEnabled(boolean enabled) {
        SavingController.setSaving(this, enabled);
    }

    boolean isSavingEnabled() {
        return SavingController.isEnabled(this);
    }

    int getSavingState() {
        // A running saver wins over the switch, whatever the switch says. With the switch on but
        // saving not yet running, the answer is STATE_STARTING (1); with the switch off it is
        // STATE_OFF (0).
        if (SavingController.isSavingOn(this)) {
            return STATE_ON;
        }
        return SavingController.isEnabled(this) ? STATE_STARTING : STATE_OFF;
    }

    /** mode is a compression level value (0 compresses most, 3 not at all); others are ignored. */
    void setSavingMode(int mode) {
        // Only values from 0 through HIGH's ordinal are accepted; anything outside that range
        // leaves the setting unchanged.
        if (mode >= 0 && mode <= CompressionLevel.HIGH.ordinal()) {
            AppSettings.getInstance().applyCompressionLevel(mode);
        }
    }

    int getSavingMode() {
        // The selected level is used as an index into CompressionLevel.values(), and that constant
        // is turned back into its level value.
        return AppSettings.toLevelValue(
                CompressionLevel.values()[AppSettings.getInstance().getSelectedLevel()]);
    }

    // ---- rules

    void addRule(SavingRule rule) {
        if (rule != null) {
            // A rule is stored as its toKey line, so equal rules collapse into one entry and
            // getRuleCount counts distinct package and host pairs.
            change(KEY_RULES, rule.toKey(), true);
        }
    }

    void removeRule(SavingRule rule) {
        if (rule != null) {
            change(KEY_RULES, rule.toKey(), false);
        }
    }

    int getRuleCount() {
        return read(KEY_RULES).size();
    }

    // ---- saving per package

    void enableForPackage(String packageName) {
        setPackageEnabled(packageName, true);
    }

    void disableForPackage(String packageName) {
        setPackageEnabled(packageName, false);
    }

    void setPackageEnabled(String packageName, boolean enabled) {
        if (packageName != null) {
            // The two sets are kept opposite. A package never set either way is in neither set, so
            // isEnabledForPackage gives true for it while getSavingPackages leaves it out.
            change(KEY_SAVING_PACKAGES, packageName, enabled);
            change(KEY_DISABLED_PACKAGES, packageName, !enabled);
        }
    }

    boolean isEnabledForPackage(String packageName) {
        return !read(KEY_DISABLED_PACKAGES).contains(packageName);
    }

    String[] getSavingPackages() {
        return toArray(read(KEY_SAVING_PACKAGES));
    }

    // ---- blocked packages

    void addBlockedPackage(String packageName) {
        if (packageName == null) {
            return;
        }
        // A package the app knows is blocked on mobile at once; otherwise it is parked in the
        // pending set for refresh.
        AppInfo app = ApplicationManager.getInstance().findApp(packageName);
        if (app != null) {
            app.setBlocked(true, NetworkType.MOBILE);
        } else {
            change(KEY_PENDING, packageName, true);
        }
    }

    void removeBlockedPackage(String packageName) {
        // The pending entry is dropped first, so a package the app does not know yet also stops
        // waiting.
        change(KEY_PENDING, packageName, false);
        AppInfo app = ApplicationManager.getInstance().findApp(packageName);
        if (app != null) {
            app.setBlocked(false, NetworkType.MOBILE);
        }
    }

    void clearBlockedPackages() {
        // Every app the manager lists as blocked on mobile is unblocked, whether or not this
        // service blocked it.
        clearPendingPackages();
        for (AppInfo app : ApplicationManager.getInstance().getAllApps()) {
            if (app.isBlocked(NetworkType.MOBILE)) {
                app.setBlocked(false, NetworkType.MOBILE);
            }
        }
    }

    String[] getBlockedPackages() {
        // The TreeSet gives a sorted list without duplicates; apps without a package name are
        // skipped.
        Set<String> packages = new TreeSet<String>();
        for (AppInfo app : ApplicationManager.getInstance().getAllApps()) {
            if (app.getPackageName() != null && app.isBlocked(NetworkType.MOBILE)) {
                packages.add(app.getPackageName());
            }
        }
        return toArray(packages);
    }

    boolean isPackageBlocked(String packageName) {
        // A null or unknown package counts as not blocked, so isPackageAllowed gives true for it.
        AppInfo app = packageName != null ? ApplicationManager.getInstance().findApp(packageName) : null;
        return app != null && app.isBlocked(NetworkType.MOBILE);
    }

    boolean isPackageAllowed(String packageName) {
        return !isPackageBlocked(packageName);
    }

    void clearPendingPackages() {
        prefs.edit().remove(KEY_PENDING).apply();
    }

    String[] getPendingPackages() {
        return toArray(read(KEY_PENDING));
    }

    /** Blocks the pending packages that the app knows by now. */
    void refresh() {
        // read returns a copy, so removing entries inside the loop does not disturb the iteration.
        // The pending entry is removed before addBlockedPackage runs, and that call now finds the
        // app and blocks it rather than parking it again.
        for (String packageName : read(KEY_PENDING)) {
            if (ApplicationManager.getInstance().findApp(packageName) != null) {
                change(KEY_PENDING, packageName, false);
                addBlockedPackage(packageName);
            }
        }
    }

    // ---- excluded packages

    void addExcludedPackage(String packageName) {
        change(KEY_EXCLUDED, packageName, true);
    }

    void removeExcludedPackage(String packageName) {
        change(KEY_EXCLUDED, packageName, false);
    }

    void clearExcludedPackages() {
        prefs.edit().remove(KEY_EXCLUDED).apply();
    }

    String[] getExcludedPackages() {
        return toArray(read(KEY_EXCLUDED));
    }

    boolean isPackageExcluded(String packageName) {
        return read(KEY_EXCLUDED).contains(packageName);
    }

    // ---- hosts, each as "package/host"; listed are the ones without saving

    void enableForHost(String packageName, String host) {
        // For example, disableForHost("com.a", "x.com") stores "com.a/x.com" and enableForHost
        // with the same pair removes it.
        change(KEY_DISABLED_HOSTS, packageName + "/" + host, false);
    }

    void disableForHost(String packageName, String host) {
        change(KEY_DISABLED_HOSTS, packageName + "/" + host, true);
    }

    void clearHosts() {
        prefs.edit().remove(KEY_DISABLED_HOSTS).apply();
    }

    String[] getHosts() {
        return toArray(read(KEY_DISABLED_HOSTS));
    }

    boolean isEnabledForHost(String packageName, String host) {
        return !read(KEY_DISABLED_HOSTS).contains(packageName + "/" + host);
    }

    // ---- store

    private synchronized Set<String> read(String key) {
        // The set from getStringSet must not be changed, so it is copied; the TreeSet also makes
        // the arrays built from it come out sorted.
        return new TreeSet<String>(prefs.getStringSet(key, new HashSet<String>()));
    }

    private synchronized void change(String key, String value, boolean add) {
        // A null value is ignored and nothing is written.
        if (value == null) {
            return;
        }
        Set<String> values = read(key);
        // read and change share this object's lock, so two changes cannot both start from the old
        // set and lose one another's value. The set is written back only when the add or remove
        // actually changed it.
        if (add ? values.add(value) : values.remove(value)) {
            prefs.edit().putStringSet(key, values).apply();
        }
    }

    private static String[] toArray(Collection<String> values) {
        return values.toArray(new String[values.size()]);
    }
}
