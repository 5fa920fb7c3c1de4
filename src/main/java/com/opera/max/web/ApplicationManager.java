/*
 * Keeps the device's apps as numbered entries and persists them as "com.opera.max.apps2"
 * preferences, with the id as key and 's' (shared user) or 'p' (package) plus a serialized body as
 * value. The constructor loads those entries, builds an AppStore snapshot, and then scans
 * installed packages right away when nothing was stored, or later on a single-thread executor
 * otherwise. Package broadcasts add names to pendingPackages, and updatePendingPackages drains
 * them. Each changed entry is written back through putPref/commitPrefs, and any change ends in
 * notifyChanged, which rebuilds the snapshot before telling observers. A grid of
 * NetworkStateManagers, one per network type for normal and for sleep mode, holds the block rules
 * that setBlockState edits.
 */
package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.R;
import com.opera.max.core.interop.AppDataListener;
import com.opera.max.core.interop.StateChangeListener;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.interop.ListenerList;
import com.opera.max.util.PreferenceUtils;
import com.opera.max.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationManager extends ApplicationManagerBase {
	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile ApplicationManager sInstance;
	/**
	 * The number of network types, which is half the length of networkManagers and the offset of
	 * its sleep-mode half.
	 */
	private static final int typeCount = NetworkType.values().length;
	private final Context appContext;
	public String streamingLabel;
	public String otherLabel;
	public String wifiLabel;
	public String sleepLabel;
	private final PackageManager packageManager;
	private final com.opera.max.interop.config.FeatureConfig featureChecker;
	/**
	 * Left out of every scan and update, so the app never lists itself.
	 */
	final String ownPackageName;
	/**
	 * Single thread, so queued package updates and the initial scan run one at a time in
	 * submission order.
	 */
	final ExecutorService executor;
	final Runnable updateTask;
	final UidMapper uidMapper;
	/**
	 * The next id to hand out; ids start at 1 because 0 and negative values are the special group
	 * ids.
	 */
	private int lastId;
	/**
	 * Snapshot replaced as a whole by reloadStore and read through getStore, both under storeLock.
	 */
	private AppStore store;
	/**
	 * Keyed by shared user id; filled by loadFromPrefs and getOrCreateApp.
	 */
	final Map<String, SharedApp> sharedApps;
	/**
	 * Keyed by package name; uninstalled packages stay here, marked removed, so their ids and
	 * saved entries remain.
	 */
	final Map<String, PackageApp> packageApps;
	/**
	 * Index type.ordinal() holds the normal-mode manager for a type, and typeCount +
	 * type.ordinal() holds its sleep-mode manager.
	 */
	private final NetworkStateManager[] networkManagers;
	/**
	 * Guarded by its own monitor; queuePackageUpdates adds to it and takePendingPackages empties
	 * it.
	 */
	final Set<String> pendingPackages;
	private final Object storeLock;
	final AppsObservable observable;
	/**
	 * Guards observable in addObserver, removeObserver and notifyChanged.
	 */
	final Object observerLock;
	final com.opera.max.interop.ApplicationListeners listeners;
	final com.opera.max.interop.config.ConfigListeners networkListeners;
	private final com.opera.max.interop.AppsChangedListeners appListeners;
	NetworkType currentType;
	/**
	 * One editor gathers every putPref until commitPrefs applies it and drops it; null means no
	 * writes are waiting.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Names set through setAppAliasName for the special ids; getName prefers them.
	 */
	private final SparseArray<String> aliasNames = new SparseArray<String>();
	private volatile String shareSuffix;
	/**
	 * Calls onStateChanged on each registered listener.
	 */
	private final ListenerList<StateChangeListener> stateListeners = new ListenerList<StateChangeListener>() {
		@Override
		protected void deliver(StateChangeListener listener) {
			listener.onStateChanged();
		}
	};
	/**
	 * Calls onAppDataChanged on each registered listener.
	 */
	private final ListenerList<AppDataListener> dataListeners = new ListenerList<AppDataListener>() {
		@Override
		protected void deliver(AppDataListener listener) {
			listener.onAppDataChanged();
		}
	};
	/**
	 * Created on first use by getSettings.
	 */
	private BlockDialogSettings settings;

	static void addObserver(ApplicationManager manager, Observer observer) {
		// Taken under the same lock as dispatchChange in notifyChanged.
		synchronized (manager.observerLock) {
			manager.observable.addObserver(observer);
		}
	}

	/**
	 * Queues package names for a background update. Empty names and this app's own name are
	 * dropped; the assert flags empty names only in debug builds. The task is submitted only when
	 * the set was empty before, because otherwise a submitted task has not drained it yet and will
	 * pick up the new names. For example, queuing {a} on an empty set submits a task, and a later
	 * {b, a} only grows the set to {a, b}, which one drain handles.
	 */
	static void queuePackageUpdates(ApplicationManager manager,
			String[] packageNames) {
		List<String> packages = new ArrayList<String>();
		for (String packageName : packageNames) {
			assert !StringUtils.isEmpty(packageName);

			if (!StringUtils.isEmpty(packageName)
					&& !manager.ownPackageName.equals(packageName)) {
				packages.add(packageName);
			}
		}

		if (packages.size() != 0) {
			boolean wasEmpty;
			synchronized (manager.pendingPackages) {
				wasEmpty = manager.pendingPackages.isEmpty();
				manager.pendingPackages.addAll(packages);
			}

			if (wasEmpty) {
				manager.executor.submit(manager.updateTask);
			}
		}
	}

	static void removeObserver(ApplicationManager manager, Observer observer) {
		synchronized (manager.observerLock) {
			manager.observable.deleteObserver(observer);
		}
	}

	/**
	 * Works on a copy taken by takePendingPackages, so names queued meanwhile go into a fresh set
	 * and start a new task. The non-short-circuit | updates every package, and notifyChanged then
	 * runs once for the whole batch.
	 */
	static void updatePendingPackages(ApplicationManager manager) {
		List<String> packages = manager.takePendingPackages();
		if (packages != null) {
			boolean changed = false;
			for (String packageName : packages) {
				changed = manager.updatePackage(packageName) | changed;
			}

			if (changed) {
				manager.notifyChanged();
			}
		}
	}

	static void rescanInstalledApps(ApplicationManager manager) {
		// A full rescan with visible false, so a missing streaming entry is not created here.
		manager.refreshInstalledApps(false);
	}

	public static boolean isInvalidUid(int uid) {
		// Zero and negative values are not app ids but groups of traffic, as getLabel shows: -1
		// wifi, 0 other apps, -2 sleep mode.
		return uid <= 0;
	}

	public static boolean isUnassignedUid(int uid) {
		// Every non-positive value except -2 (sleep mode): for example -1 and 0 give true, while
		// -2 and 5 give false.
		return isInvalidUid(uid) && uid != -2;
	}

	/**
	 * Only the three special values have a label; any other value trips the assert in debug builds
	 * and gives "?".
	 */
	public final String getLabel(int uid) {
		String label;
		switch (uid) {
		case -1:
			label = wifiLabel;
			break;
		case 0:
			label = otherLabel;
			break;
		case -2:
			label = sleepLabel;
			break;
		default:
			assert false;
			label = "?";
		}
		return label;
	}

	/**
	 * Everything getManager, loadFromPrefs and the listeners rely on is set up before data is
	 * loaded.
	 */
	private ApplicationManager(Context context) {
		this.sharedApps = new HashMap<String, SharedApp>();
		this.packageApps = new HashMap<String, PackageApp>();
		this.networkManagers = new NetworkStateManager[typeCount * 2];
		this.pendingPackages = new HashSet<String>();
		this.storeLock = new Object();
		this.observable = new AppsObservable((byte) 0);
		this.observerLock = new Object();
		this.listeners = new com.opera.max.interop.ApplicationListeners();
		this.networkListeners = new com.opera.max.interop.config.ConfigListeners();
		this.appListeners = new com.opera.max.interop.AppsChangedListeners();
		this.currentType = NetworkType.ANY;
		this.prefsEditor = null;
		// The application context outlives any activity passed in, so the singleton keeps that.
		this.appContext = context.getApplicationContext();
		this.featureChecker = com.opera.max.interop.config.FeatureConfig
				.getInstance(context);
		this.streamingLabel = context.getResources().getString(R.string.label_streaming);
		this.otherLabel = context.getResources().getString(R.string.label_other_apps);
		this.wifiLabel = context.getResources().getString(R.string.label_wifi);
		this.sleepLabel = context.getResources().getString(R.string.label_sleep_mode);
		this.packageManager = this.appContext.getPackageManager();
		this.ownPackageName = this.appContext.getPackageName();
		this.executor = Executors.newSingleThreadExecutor();
		this.updateTask = new PackageUpdateTask(this);
		this.uidMapper = new UidMapper(this.appContext, new UidMapListener(this));
		// Replaces the ANY default with the type in use right now.
		this.currentType = NetworkStateManager.getCurrentType();

		// The second half of the array holds the managers used in sleep mode.
		for (int i = 0; i <= 1; ++i) {
			NetworkType[] types = NetworkType.values();
			int count = types.length;

			for (int index = 0; index < count; ++index) {
				NetworkType type = types[index];
				// The third argument marks the managers of the second (sleep-mode) pass.
				NetworkStateManager manager = new NetworkStateManager(
						this.appContext, type, i == 1);
				manager.addListener(new NetworkStateListener(this));
				// For example, in the second pass a type with ordinal k lands at typeCount + k.
				int offset = i * typeCount;
				this.networkManagers[offset + type.ordinal()] = manager;
			}
		}

		NetworkMonitor.getInstance().addListener(
				new NetworkChangeListener(this));
		EventBus.register(new AppEventListener(this));
		// reloadStore must follow loading, because getStore asserts that a store exists. With
		// nothing stored, the scan runs right away on this thread so the first callers see a
		// filled list; otherwise the saved list serves at once and the scan runs on the executor.
		boolean appsLoaded = this.loadFromPrefs();
		this.reloadStore();
		if (!appsLoaded) {
			this.refreshInstalledApps(true);
		} else {
			this.executor.submit(new InitialScanTask(this));
		}

	}

	/**
	 * Double-checked creation from the application's own context; the lock is the class monitor,
	 * the same one init holds, so the two paths cannot build two instances.
	 */
	public static ApplicationManager getInstance() {
		if (sInstance == null) {
			synchronized (ApplicationManager.class) {
				if (sInstance == null) {
					sInstance = new ApplicationManager(BoostApplication
							.getAppContext());
				}
			}
		}

		return sInstance;
	}

	/**
	 * Same as getInstance(), created from the given context if it does not exist yet.
	 */
	public static ApplicationManager getInstance(Context context) {
		init(context);
		return getInstance();
	}

	/** Same as getInstance(Context). */
	public static ApplicationManager get(Context context) {
		return getInstance(context);
	}

	/**
	 * Static synchronized locks ApplicationManager.class, as getInstance's inner block does.
	 */
	public static synchronized void init(Context context) {
		if (sInstance == null) {
			sInstance = new ApplicationManager(context);
		}
	}

	public final NetworkStateManager getCurrentManager() {
		// Follows currentType and the sleep-mode state at the time of the call.
		return this.getManager(this.currentType);
	}

	public final NetworkStateManager getManager(NetworkType type) {
		// With DIRECT_ON_FREE_NETWORK off, Wi-Fi shares the mobile rules.
		if (type == NetworkType.WIFI
				&& !this.featureChecker
						.isEnabled(com.opera.max.interop.config.Feature.DIRECT_ON_FREE_NETWORK)) {
			type = NetworkType.MOBILE;
		}

		// The sleep-mode half is chosen while SleepModeManager reports itself active.
		boolean doze = SleepModeManager.getInstance().isActive();
		return this.networkManagers[type.ordinal() + (doze ? typeCount : 0)];
	}

	public final NetworkStateManager getManager(NetworkInfo info) {
		return this.getManager(NetworkStateManager.getType(info));
	}

	/**
	 * Like getManager(NetworkType), but the caller picks the normal or the sleep-mode half.
	 */
	public final NetworkStateManager getManager(NetworkType type, boolean doze) {
		if (type == NetworkType.WIFI
				&& !this.featureChecker
						.isEnabled(com.opera.max.interop.config.Feature.DIRECT_ON_FREE_NETWORK)) {
			type = NetworkType.MOBILE;
		}

		return this.networkManagers[type.ordinal() + (doze ? typeCount : 0)];
	}

	public final boolean isManagerActive(NetworkType type) {
		NetworkStateManager manager = this.getManager(type);
		// A null manager counts as inactive.
		return manager == null ? false : manager.isEnabled();
	}

	public final boolean isStreamingApp(int uid) {
		AppInfo app = this.getStore().getApp(uid);
		// 1013 is the uid refreshInstalledApps gives the streaming entry it creates.
		return app != null && app.getUid() == 1013;
	}

	public final AppInfo getApp(int uid) {
		return this.getStore().getApp(uid);
	}

	public final AppInfo findApp(int uid, int nic) {
		// Non-positive values are special groups, so they are not looked up.
		return uid > 0 ? this.getStore().findApp(uid, nic) : null;
	}

	public final AppInfo findAppByPackage(String packageName, int nic) {
		return packageName != null && !packageName.isEmpty() ? this.getStore()
				.findApp(packageName, nic) : null;
	}

	public final Set<AppInfo> getAllApps() {
		// Kinds 3 sets both bits of getApps(int): shared-user entries and apps no longer installed
		// are included.
		return this.getStore().getApps(3);
	}

	public final SparseArray<AppInfo> getAppsByUid() {
		// Keyed by each entry's id, not by its uid, so packages sharing a uid keep separate slots.
		Set apps = this.getAllApps();
		SparseArray appsByUid = new SparseArray(apps.size());
		Iterator iterator = apps.iterator();

		while (iterator.hasNext()) {
			AppInfo appInfo = (AppInfo) iterator.next();
			appsByUid.put(appInfo.getId(), appInfo);
		}

		return appsByUid;
	}

	public final Set<AppInfo> getApps() {
		return this.getFilteredApps(false);
	}

	public final Set<AppInfo> getFilteredApps(boolean includeSleep) {
		// The store's boolean overload; getApps passes false.
		return this.getStore().getApps(includeSleep);
	}

	/**
	 * The apps of the given kinds: every package, plus the shared-user entries with bit 1 and the
	 * apps no longer installed with bit 2.
	 */
	public final Set<AppInfo> getApps(int kinds) {
		return this.getStore().getApps(kinds);
	}

	/** Same as getApps(int). */
	public final Set<AppInfo> getAppInfos(int kinds) {
		return this.getApps(kinds);
	}

	/**
	 * The app with this id if it is of the given kinds (see getApps(int)), otherwise null.
	 */
	public final AppInfo getInfo(int id, int kinds) {
		AppInfo app = this.getStore().getApp(id);
		// For example, kinds 1 returns a shared entry but gives null for any entry not installed,
		// and kinds 0 keeps only installed package entries.
		if (app == null || (!app.isInstalled() && (kinds & 2) == 0)
				|| (app instanceof SharedApp && (kinds & 1) == 0)) {
			return null;
		}
		return app;
	}

	/**
	 * Packages whose blocking would break the device or this app: the system's core packages,
	 * the Play services and store, and this app itself.
	 */
	public static boolean isExcludedPackage(String packageName) {
		// A missing name counts as excluded, so callers never block an unknown package.
		if (packageName == null) {
			return true;
		}
		if (packageName.equals(BoostApplication.getAppContext().getPackageName())) {
			return true;
		}
		for (String excluded : EXCLUDED_PACKAGES) {
			if (excluded.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	private static final String[] EXCLUDED_PACKAGES = { "android",
			"com.android.systemui", "com.android.phone",
			"com.android.providers.downloads", "com.android.vending",
			"com.google.android.gms", "com.google.android.gsf" };

	/**
	 * True for the uids of the system's own processes, below the first app uid (10000) in any
	 * user. Negative values are not uids and give false.
	 */
	public static boolean isSystemUid(int uid) {
		return uid >= 0 && uid % 100000 < 10000;
	}

	/**
	 * The background blocking of apps.
	 */
	public static BackgroundBlocker getBlockingManager() {
		return BackgroundBlocker.getInstance();
	}

	public final String getAppName(int uid) {
		// Special ids get their fixed labels; an unknown app id gives an empty name.
		String name;
		if (isInvalidUid(uid)) {
			name = this.getLabel(uid);
		} else {
			AppInfo appInfo = this.getApp(uid);
			name = appInfo != null ? appInfo.getName() : "";
		}

		return name;
	}

	/**
	 * Like getAppName, but a name set through setAppAliasName wins.
	 */
	public final String getName(int uid) {
		String alias;
		// SparseArray is not thread-safe, so reads and writes share this lock.
		synchronized (this.aliasNames) {
			alias = this.aliasNames.get(uid);
		}
		return alias != null ? alias : this.getAppName(uid);
	}

	/**
	 * Gives a special id such as -1, -2 or -3 the name to show for it.
	 */
	public final void setAppAliasName(int uid, String name) {
		synchronized (this.aliasNames) {
			this.aliasNames.put(uid, name);
		}
	}

	/**
	 * The text appended to what the app shares.
	 */
	public final void setShareSuffix(String suffix) {
		this.shareSuffix = suffix;
	}

	/**
	 * True for the non-positive ids that stand for groups of traffic rather than for one app.
	 */
	public static boolean isSpecialUid(int uid) {
		return isInvalidUid(uid);
	}

	/**
	 * Same as isSpecialUid.
	 */
	public static boolean isReservedId(int id) {
		return isInvalidUid(id);
	}

	public final AppInfo getAppInfo(int uid) {
		return this.getApp(uid);
	}

	public final AppInfo getAppInfo(String packageName, int nic) {
		return this.findAppByPackage(packageName, nic);
	}

	public final AppInfo getApp(String packageName, int nic) {
		return this.findAppByPackage(packageName, nic);
	}

	/**
	 * Looks among all kinds of apps, as getAllApps does.
	 */
	public final AppInfo findApp(String packageName) {
		return this.findAppByPackage(packageName, 3);
	}

	public final Set<AppInfo> getApplications() {
		return this.getApps();
	}

	/**
	 * The manager reports entry ids; each is mapped to the app's real uid, and the set merges
	 * packages that share a uid. Entries no longer installed are skipped.
	 */
	public final Set<Integer> getActiveUids() {
		HashSet uids = new HashSet();
		int[] activeUids = this.getManager(this.currentType).getAppIds();
		if (activeUids.length > 0) {
			AppStore store = this.getStore();
			int count = activeUids.length;

			for (int index = 0; index < count; ++index) {
				int uid = activeUids[index];
				AppInfo appInfo = store.getApp(uid);

				assert appInfo != null;

				if (appInfo != null && appInfo.isInstalled()) {
					uids.add(Integer.valueOf(appInfo.getUid()));
				}
			}
		}

		return uids;
	}

	/**
	 * Like getActiveUids, but for the given type (still at the current sleep state) and listing
	 * package names.
	 */
	public final List<String> getActivePackages(NetworkType type) {
		ArrayList packages = new ArrayList();
		int[] activeUids = this.getManager(type).getAppIds();
		if (activeUids.length > 0) {
			AppStore store = this.getStore();
			int count = activeUids.length;

			for (int index = 0; index < count; ++index) {
				int uid = activeUids[index];
				AppInfo appInfo = store.getApp(uid);

				assert appInfo != null;

				if (appInfo != null && appInfo.isInstalled()) {
					packages.add(appInfo.getPackageName());
				}
			}
		}

		return packages;
	}

	/**
	 * Maps each uid to the names of its installed packages, joined by commas when several share
	 * it. For example, packages a and b under uid 10050 give "a,b". Kinds 0 leaves out shared-user
	 * entries and removed apps.
	 */
	public final SparseArray<String> getUidPackageMap() {
		SparseArray uidMap = new SparseArray();
		Set apps = this.getStore().getApps(0);
		Iterator iterator = apps.iterator();

		while (true) {
			while (iterator.hasNext()) {
				AppInfo app = (AppInfo) iterator.next();
				if (app.isInstalled()) {
					int uid = app.getUid();
					String packages = (String) uidMap.get(uid);
					if (packages == null) {
						// The first package of a uid starts the value; SparseArray.append also
						// copes with keys that are not in increasing order.
						uidMap.append(uid, app.getPackageName());
					} else {
						uidMap.put(uid, packages + "," + app.getPackageName());
					}
				}
			}

			return uidMap;
		}
	}

	public final void resetUid(int uid) {
		AppInfo app = this.getStore().lookupApp(uid, 3);
		if (app != null) {
			app.getId();
		}

		// Reloads the rules of the manager for the current network type and sleep state.
		this.getManager(this.currentType).refresh();
	}

	public final void addListener(com.opera.max.interop.ApplicationListener listener) {
		// Listeners are called back on the looper of the thread that registers them.
		this.listeners.add(listener, Looper.myLooper());
	}

	public final boolean removeListener(com.opera.max.interop.ApplicationListener listener) {
		return this.listeners.remove(listener);
	}

	public final void addAppListener(com.opera.max.interop.AppsChangedListener listener) {

		this.appListeners.add(listener, Looper.myLooper());
	}

	public final boolean removeAppListener(com.opera.max.interop.AppsChangedListener listener) {
		return this.appListeners.remove(listener);
	}

	/**
	 * The assert catches reads before the constructor's reloadStore.
	 */
	private AppStore getStore() {
		synchronized (this.storeLock) {
			assert this.store != null;
			return this.store;
		}
	}

	/**
	 * Builds a new snapshot from this manager's current entries; readers holding the old one keep
	 * seeing it unchanged.
	 */
	private void reloadStore() {
		synchronized (this.storeLock) {
			this.store = new AppStore(this);
		}
	}

	/**
	 * Rebuilds the two maps from saved preferences and returns true when any entry was loaded.
	 * Keys that are not numbers, non-positive ids and values without a kind letter and body are
	 * skipped. Shared entries are parsed before packages, so a package can find its shared entry;
	 * the closing assert checks that loading packages created no shared entry. lastId resumes one
	 * past the loaded count.
	 */
	private boolean loadFromPrefs() {
		ArrayList sharedIds = new ArrayList();
		ArrayList packageIds = new ArrayList();
		SharedPreferences prefs = this.appContext.getSharedPreferences(
				"com.opera.max.apps2", 0);
		Map all = prefs.getAll();
		if (all != null && all.size() > 0) {
			Iterator iterator = all.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();

				try {
					int id = Integer.parseInt(key);

					assert id > 0;

					if (id > 0) {
						// Values start with 's' for shared apps and 'p' for packages.
						String value = entry.getValue().toString();
						assert value.length() > 1
								&& (value.charAt(0) == 's' || value.charAt(0) == 'p');

						if (value.length() > 1
								&& (value.charAt(0) == 's' || value.charAt(0) == 'p')) {
							if (value.charAt(0) == 's') {
								sharedIds.add(value.substring(1));
							} else if (value.charAt(0) == 'p') {
								packageIds.add(value.substring(1));
							}
						}
					}
				} catch (NumberFormatException e) {
					;
				}
			}
		}

		Iterator sharedIterator = sharedIds.iterator();

		while (sharedIterator.hasNext()) {
			String serialized = (String) sharedIterator.next();

			try {
				SharedApp sharedApp = new SharedApp(serialized);
				this.sharedApps.put(sharedApp.getKey(), sharedApp);
			} catch (IllegalArgumentException e) {
				;
			}
		}

		int sharedCount = this.sharedApps.size();
		Iterator packageIterator = packageIds.iterator();

		while (packageIterator.hasNext()) {
			String serialized = (String) packageIterator.next();

			try {
				PackageApp packageApp = new PackageApp(serialized, this);
				this.packageApps.put(packageApp.getPackageName(), packageApp);
			} catch (IllegalArgumentException e) {
				;
			}
		}

		assert sharedCount == this.sharedApps.size();

		this.lastId = this.sharedApps.size() + this.packageApps.size() + 1;
		return this.sharedApps.size() + this.packageApps.size() > 0;
	}

	/**
	 * The assert holds ids to 1..n with no gaps, n being the number of shared and package entries.
	 */
	private int nextId() {
		assert this.lastId == this.sharedApps.size() + this.packageApps.size()
				+ 1;

		return this.lastId++;
	}

	@Override
	protected final SharedApp getOrCreateApp(PackageApp packageApp) {
		String key = packageApp.getSharedUserId();
		SharedApp result = null;
		if (key != null) {
			result = this.sharedApps.get(key);
			if (result == null) {
				result = new SharedApp(this.nextId(), packageApp);
				putPref(Integer.toString(result.getId()), "s" + result.serialize());
				this.commitPrefs();
				this.sharedApps.put(key, result);
			} else {
				result.addPackage(packageApp);
			}
		}

		return result;
	}

	/**
	 * The current fixed view of the apps.
	 */
	public final AppStore getAppTable() {
		return this.getStore();
	}

	@Override
	protected final SharedApp findSharedApp(String key) {
		return this.sharedApps.get(key);
	}

	/**
	 * Returns null when nothing is queued, otherwise a copy, and empties the set in the same
	 * locked step.
	 */
	final List<String> takePendingPackages() {
		ArrayList packages = null;
		synchronized (this.pendingPackages) {
			if (!this.pendingPackages.isEmpty()) {
				packages = new ArrayList();
				packages.addAll(this.pendingPackages);
				this.pendingPackages.clear();
			}
		}

		return packages;
	}

	final void notifyChanged() {
		// The snapshot is rebuilt first, so observers and listeners read the new list.
		this.reloadStore();
		synchronized (this.observerLock) {
			this.observable.dispatchChange();
		}

		this.appListeners.notifyListeners();
	}

	/**
	 * Scans every installed package and returns after applying preferences and, when something
	 * changed, notifying. When no package owns uid 1013, a streaming entry is added under that uid
	 * (only if visible is true) and its name is counted as installed so it is never marked
	 * removed. Known packages missing from the scan and still present are then marked removed and
	 * saved, all in one commitPrefs.
	 */
	private void refreshInstalledApps(boolean visible) {
		HashSet installedPackages = new HashSet();
		boolean anyChanged = false;
		boolean sharedUidStreaming = false;

		// 4096 is PackageManager.GET_PERMISSIONS.
		for (PackageInfo info : this.packageManager
				.getInstalledPackages(4096)) {
			if (info.applicationInfo.uid == 1013) {
				sharedUidStreaming = true;
			}

			if (!StringUtils.isEmpty(info.packageName)
					&& !this.ownPackageName.equals(info.packageName)) {
				// |= keeps scanning after the first change.
				anyChanged |= this.updateAppFromInfo(info);
				installedPackages.add(info.packageName);
			}
		}

		if (!sharedUidStreaming) {
			if (visible) {
				PackageApp streamingApp = (PackageApp) this.packageApps
						.get("com.opera.max.streaming");
				if (streamingApp == null) {
					streamingApp = new PackageApp(this.nextId(), "com.opera.max.streaming",
							this.streamingLabel, true, 1013, null, null, this);
					putPref(String.valueOf(streamingApp.getId()), "p" + streamingApp.serialize());
					this.commitPrefs();
					this.packageApps.put("com.opera.max.streaming", streamingApp);
					anyChanged = true;
				}
			}

			installedPackages.add("com.opera.max.streaming");
		}

		Iterator iterator = this.packageApps.values().iterator();

		// The nested loops skip entries still installed or already removed; each other entry is
		// marked removed, and the exhausted iterator ends the scan.
		while (true) {
			PackageApp app;
			do {
				do {
					if (!iterator.hasNext()) {
						this.commitPrefs();
						if (anyChanged) {
							this.notifyChanged();
						}

						return;
					}

					app = (PackageApp) iterator.next();
				} while (installedPackages.contains(app.getPackageName()));
			} while (!app.isPresent());

			app.markRemoved();
			putPref(String.valueOf(app.getId()), "p" + app.serialize());
			anyChanged = true;
		}
	}

	/**
	 * Returns true when the package's entry was created, changed or marked removed.
	 */
	private boolean updatePackage(String packageName) {
		try {
			PackageInfo info = this.packageManager.getPackageInfo(packageName,
					4096);
			return this.updateAppFromInfo(info);
		} catch (PackageManager.NameNotFoundException e) {
			PackageApp app = (PackageApp) this.packageApps.get(packageName);
			if (app != null && app.isPresent()) {
				app.markRemoved();
				putPref(String.valueOf(app.getId()), "p" + app.serialize());
				this.commitPrefs();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns true when an entry was created or changed. An unknown package that does not request
	 * INTERNET is left out, but a known one is updated even when it no longer requests it. Labels
	 * pass through StringUtils.clean. The shared-user label is read only when the package declares
	 * a label resource.
	 */
	private boolean updateAppFromInfo(PackageInfo info) {
		assert !StringUtils.isEmpty(info.packageName);

		if (info.applicationInfo == null) {
			return false;
		} else {
			boolean internet = false;
			if (info.requestedPermissions != null) {
				String[] permissions = info.requestedPermissions;
				int count = permissions.length;

				for (int index = 0; index < count; ++index) {
					String permission = permissions[index];
					if (permission.equals("android.permission.INTERNET")) {
						internet = true;
						break;
					}
				}
			}

			PackageApp packageApp = (PackageApp) this.packageApps
					.get(info.packageName);
			if (packageApp == null && !internet) {
				return false;
			} else {
				String packageName = info.packageName;
				String label = null;
				CharSequence labelText = info.applicationInfo.loadLabel(this.packageManager);
				if (labelText != null) {
					label = StringUtils.clean(labelText.toString());
				}

				// Bit 1 is ApplicationInfo.FLAG_SYSTEM.
				boolean isSystemApp = (info.applicationInfo.flags & 1) != 0;
				int uid = info.applicationInfo.uid;
				String sharedId = null;
				String sharedIdLabel = null;
				if (!StringUtils.isEmpty(info.sharedUserId)) {
					sharedId = info.sharedUserId;
					if (info.sharedUserLabel != 0) {
						CharSequence sharedLabelText = this.packageManager.getText(
								info.packageName, info.sharedUserLabel,
								info.applicationInfo);
						if (sharedLabelText != null) {
							sharedIdLabel = StringUtils.clean(sharedLabelText.toString());
						}
					}
				}

				if (packageApp != null) {
					// update returns true only when a field changed, so unchanged packages are not
					// rewritten.
					if (packageApp.update(label, isSystemApp, uid, sharedId,
							sharedIdLabel, this)) {
						putPref(String.valueOf(packageApp.getId()),
								"p" + packageApp.serialize());
						this.commitPrefs();
						return true;
					}
				} else {
					packageApp = new PackageApp(this.nextId(), packageName, label,
							isSystemApp, uid, sharedId, sharedIdLabel,
							this);
					putPref(String.valueOf(packageApp.getId()),
							"p" + packageApp.serialize());
					this.packageApps.put(packageName, packageApp);
					this.commitPrefs();
					return true;
				}

				this.commitPrefs();
				return false;
			}
		}
	}

	/**
	 * Works on entry ids, not uids. When unblocking, each app's parent shared entry is unblocked
	 * too, so a block held by its group does not stay on the package; blocking touches only the
	 * given entries.
	 */
	public final void setBlockState(Collection<AppInfo> apps, boolean block,
			NetworkType type, boolean doze) {
		HashSet uids = new HashSet();
		Iterator iterator = apps.iterator();

		while (iterator.hasNext()) {
			AppInfo app = (AppInfo) iterator.next();
			uids.add(Integer.valueOf(app.getId()));
			if (!block && app.getParent() != null) {
				uids.add(Integer.valueOf(app.getParent().getId()));
			}
		}

		this.getManager(type, doze).setBlockState(uids,
				block ? BlockState.BLOCKED : BlockState.UNBLOCKED);
	}

	public final SparseArray<Integer> getUidMap() {
		return this.uidMapper.getUidMap();
	}

	public final void addNetworkListener(com.opera.max.interop.config.ConfigListener listener) {
		this.networkListeners.add(listener);
	}

	public final void removeNetworkListener(com.opera.max.interop.config.ConfigListener listener) {
		this.networkListeners.remove(listener);
	}

	/**
	 * Same as setBlockState, for the two network types that per-app rules name.
	 */
	public final void setAppsBlocked(Collection<AppInfo> apps, boolean block,
			NetworkType2 type, boolean doze) {
		this.setBlockState(apps, block, toNetworkType(type), doze);
	}

	static NetworkType toNetworkType(NetworkType2 type) {
		// Any value other than WIFI maps to MOBILE.
		return type == NetworkType2.WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
	}

	/**
	 * The per-app choices about the blocked-app dialog.
	 */
	public final synchronized BlockDialogSettings getSettings() {
		if (this.settings == null) {
			this.settings = new BlockDialogSettings(this.appContext);
		}
		return this.settings;
	}

	public final void addListener(StateChangeListener listener) {
		this.stateListeners.add(listener, Looper.myLooper());
	}

	public final boolean removeListener(StateChangeListener listener) {
		return this.stateListeners.remove(listener);
	}

	public final void addAppDataListener(AppDataListener listener) {
		this.dataListeners.add(listener, Looper.myLooper());
	}

	public final boolean removeAppDataListener(AppDataListener listener) {
		return this.dataListeners.remove(listener);
	}

	/** Same as addAppListener. */
	public final void addAppListListener(com.opera.max.interop.AppsChangedListener listener) {
		this.addAppListener(listener);
	}

	/** Same as removeAppListener. */
	public final boolean removeAppListListener(com.opera.max.interop.AppsChangedListener listener) {
		return this.removeAppListener(listener);
	}

	/**
	 * Tells every listener of block-state changes, each on its own looper.
	 */
	final void notifyDataChanged() {
		this.listeners.notifyListeners();
		this.stateListeners.notifyListeners();
		this.dataListeners.notifyListeners();
	}

	/**
	 * Drops the per-session choices of every set of rules, as when the device changes networks.
	 */
	final void endSessions() {
		for (NetworkStateManager manager : this.networkManagers) {
			manager.endSession();
		}
	}

	/**
	 * Writes gather in one editor until commitPrefs.
	 */
	private void putPref(String key, String value) {
		if (this.prefsEditor == null) {
			SharedPreferences prefs = this.appContext.getSharedPreferences(
					"com.opera.max.apps2", 0);
			this.prefsEditor = prefs.edit();
		}

		this.prefsEditor.putString(key, value);
	}

	private void commitPrefs() {
		// Without a pending editor there is nothing to write. Dropping it afterwards makes the
		// next putPref start a fresh one.
		if (this.prefsEditor != null) {
			PreferenceUtils.apply(this.prefsEditor);
			this.prefsEditor = null;
		}
	}
}
