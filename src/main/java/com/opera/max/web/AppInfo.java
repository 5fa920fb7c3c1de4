package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.NetworkType2;

import java.util.HashSet;
import java.util.Set;

/**
 * An app known to ApplicationManager: a package, or a group of packages sharing one Linux user.
 * The id is the app's own number in ApplicationManager (positive); the uid is the Linux user id
 * the app runs under. Subclasses (PackageApp, SharedApp) supply the stored data. The details that
 * only the system knows (version, launcher entry, preload state) are read from the PackageManager
 * on each call, and the per-app compression level is kept in the "com.opera.max.app_levels"
 * preferences by package name.
 *
 * Blocking goes through ApplicationManager's rules for the network type, in normal or sleep mode
 * as is current: a package is blocked when its own rule or its shared user's blocks it.
 */
public abstract class AppInfo {
    private static final String LEVEL_PREFS = "com.opera.max.app_levels";

    /** The app's number in ApplicationManager. */
    public abstract int getId();

    /** Same as {@link #getId()}. */
    public final int getAppId() {
        return getId();
    }

    /** Same as {@link #getId()}; icon caches key their entries by it. */
    public final int getIdentifier() {
        return getId();
    }

    /** Same as {@link #getId()}; traffic is recorded under it. */
    public final int getTrafficKey() {
        return getId();
    }

    /** The Linux user id the app runs under. */
    public abstract int getUid();

    /** The name shown to the user. */
    public abstract String getName();

    /** The package, or for a shared user its first package. */
    public abstract String getPackageName();

    /** False once the app has been uninstalled. */
    public abstract boolean isInstalled();

    public abstract boolean isSystemApp();

    /** The shared-user app this package belongs to, or null. */
    public AppInfo getParent() {
        return null;
    }

    /** Same as {@link #getName()}. */
    public final String getAppName() {
        return getName();
    }

    /** Same as {@link #getName()}. */
    public final String getLabel() {
        return getName();
    }

    /** The name, or the package when the app has no name. */
    public final String getDisplayName() {
        String name = getName();
        return name != null && !name.isEmpty() ? name : getPackageName();
    }

    /**
     * True for a system app that still runs the version from the system image, that is one the
     * user never updated.
     */
    public final boolean isPreloaded() {
        ApplicationInfo info = getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }

    /** True when the app has no launcher entry. */
    public final boolean isHidden() {
        String packageName = getPackageName();
        return packageName == null
                || getPackageManager().getLaunchIntentForPackage(packageName) == null;
    }

    /** Installed, and not a system app without a launcher entry. */
    public final boolean isDisplayable() {
        return isInstalled() && !(isSystemApp() && isHidden());
    }

    /** Installed and enabled. */
    public final boolean isActive() {
        if (!isInstalled()) {
            return false;
        }
        ApplicationInfo info = getApplicationInfo();
        return info != null && info.enabled;
    }

    /** The installed version code, or 0 when the package is not installed. */
    public final int getVersionCode() {
        String packageName = getPackageName();
        if (packageName == null) {
            return 0;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The compression level set for this app, 0 when none was set. */
    public final int getCompressionLevel() {
        String packageName = getPackageName();
        return packageName == null ? 0 : levelPrefs().getInt(packageName, 0);
    }

    public final void setCompressionLevel(int level) {
        String packageName = getPackageName();
        if (packageName != null) {
            levelPrefs().edit().putInt(packageName, level).apply();
        }
    }

    /**
     * Whether the app's traffic is blocked now on that kind of network.
     */
    public final boolean isBlocked(NetworkType type) {
        NetworkStateManager rules = ApplicationManager.getInstance().getManager(type);
        AppInfo parent = getParent();
        return rules.isBlocked(getId()) || (parent != null && rules.isBlocked(parent.getId()));
    }

    public final boolean isBlocked(NetworkType2 type) {
        return isBlocked(ApplicationManager.toNetworkType(type));
    }

    /** The opposite of {@link #isBlocked(NetworkType)}. */
    public final boolean isAllowed(NetworkType type) {
        return !isBlocked(type);
    }

    /** Same as {@link #isAllowed(NetworkType)}. */
    public final boolean isEnabled(NetworkType type) {
        return !isBlocked(type);
    }

    /**
     * Stores the rule for the app; with includeParent also for the shared user it belongs to,
     * which a package needs to get through while its shared user is blocked. Any session choice
     * for them is dropped.
     */
    public final void setBlocked(boolean blocked, boolean includeParent, NetworkType type) {
        ApplicationManager.getInstance().getManager(type).setBlockState(ruleIds(includeParent),
                blocked ? BlockState.BLOCKED : BlockState.UNBLOCKED);
    }

    public final void setBlocked(boolean blocked, boolean includeParent, NetworkType2 type) {
        setBlocked(blocked, includeParent, ApplicationManager.toNetworkType(type));
    }

    /**
     * Blocking concerns the app alone; unblocking also unblocks its shared user.
     */
    public final void setBlocked(boolean blocked, NetworkType type) {
        setBlocked(blocked, !blocked, type);
    }

    /** Same as setBlocked(!allowed, includeParent, type). */
    public final void setAllowed(boolean allowed, boolean includeParent, NetworkType type) {
        setBlocked(!allowed, includeParent, type);
    }

    /**
     * Blocks or lets through the app, and its shared user, until the device changes networks;
     * the stored rule stays as it is.
     */
    public final void setBlockedForSession(boolean blocked, NetworkType type) {
        NetworkStateManager rules = ApplicationManager.getInstance().getManager(type);
        for (Integer id : ruleIds(true)) {
            rules.setSessionBlocked(id, blocked);
        }
    }

    /**
     * Blocks the app on that network and stops asking about it: later blocks show a toast
     * instead of the dialog.
     */
    public final void blockForever(NetworkType type) {
        setBlocked(true, false, type);
        ApplicationManager.getInstance().getSettings().setDialogDisabled(getUid(), true);
    }

    /** isBlocked for mobile data (cellular) or Wi-Fi. */
    public final boolean isBlocked(boolean cellular) {
        return isBlocked(toType(cellular));
    }

    /** setBlocked(blocked, type) for mobile data (cellular) or Wi-Fi. */
    public final void setBlocked(boolean blocked, boolean cellular) {
        setBlocked(blocked, toType(cellular));
    }

    /** setBlockedForSession for mobile data (cellular) or Wi-Fi. */
    public final void setTemporarilyBlocked(boolean blocked, boolean cellular) {
        setBlockedForSession(blocked, toType(cellular));
    }

    /** blockForever for mobile data (cellular) or Wi-Fi. */
    public final void setBlockRemembered(boolean cellular) {
        blockForever(toType(cellular));
    }

    /**
     * Whether the app is blocked on that network and the user chose not to be asked about it.
     */
    public final boolean isBlockRemembered(boolean cellular) {
        return isBlocked(cellular)
                && ApplicationManager.getInstance().getSettings().isDialogDisabled(getUid());
    }

    /**
     * Whether the app may use that network only while it is in the foreground.
     */
    public final boolean isBackgroundBlocked(boolean cellular) {
        return ApplicationManager.getBlockingManager().isBackgroundBlocked(getUid(), cellular);
    }

    public final void setBackgroundBlocked(boolean blocked, boolean cellular) {
        Set<Integer> uids = new HashSet<Integer>();
        uids.add(getUid());
        ApplicationManager.getBlockingManager().applyBackgroundSet(uids, blocked, cellular);
    }

    /**
     * Whether the app's traffic is kept out of the saving service, so that it goes uncompressed.
     * Kept in the "com.opera.max.savings_blocked" preferences by package name.
     */
    public final boolean canBlockSavings() {
        String packageName = getPackageName();
        return packageName != null && savingsPrefs().getBoolean(packageName, false);
    }

    public final void setSavingsBlocked(boolean blocked) {
        String packageName = getPackageName();
        if (packageName != null) {
            if (blocked) {
                savingsPrefs().edit().putBoolean(packageName, true).apply();
            } else {
                savingsPrefs().edit().remove(packageName).apply();
            }
        }
    }

    /**
     * Not a system app, or a system app the user has updated.
     */
    public final boolean isUserApp() {
        if (!isSystemApp()) {
            return true;
        }
        ApplicationInfo info = getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /** Same as {@link #isActive()}. */
    public final boolean isEnabled() {
        return isActive();
    }

    /** Same as {@link #isInstalled()}. */
    public final boolean isValid() {
        return isInstalled();
    }

    /** The app itself, for callers that read its details through this. */
    public final AppInfo getInfo() {
        return this;
    }

    /**
     * Whether the app can be offered for blocking: installed, running under an app uid and not
     * one of the packages that must not be blocked.
     */
    public final boolean isCandidate() {
        return isInstalled() && !ApplicationManager.isSystemUid(getUid())
                && !ApplicationManager.isExcludedPackage(getPackageName());
    }

    /**
     * Whether the app has services, and so can work while not in the foreground.
     */
    public final boolean isBackgroundCapable() {
        String packageName = getPackageName();
        if (packageName == null) {
            return false;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
            return info.services != null && info.services.length > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static NetworkType toType(boolean cellular) {
        return cellular ? NetworkType.MOBILE : NetworkType.WIFI;
    }

    private static SharedPreferences savingsPrefs() {
        return BoostApplication.getAppContext().getSharedPreferences("com.opera.max.savings_blocked",
                Context.MODE_PRIVATE);
    }

    private Set<Integer> ruleIds(boolean includeParent) {
        Set<Integer> ids = new HashSet<Integer>();
        ids.add(getId());
        AppInfo parent = getParent();
        if (includeParent && parent != null) {
            ids.add(parent.getId());
        }
        return ids;
    }

    private ApplicationInfo getApplicationInfo() {
        String packageName = getPackageName();
        if (packageName == null) {
            return null;
        }
        try {
            return getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageManager getPackageManager() {
        return BoostApplication.getAppContext().getPackageManager();
    }

    private static SharedPreferences levelPrefs() {
        return BoostApplication.getAppContext().getSharedPreferences(LEVEL_PREFS,
                Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getId() + ", uid=" + getUid() + ", package="
                + getPackageName() + "}";
    }
}
