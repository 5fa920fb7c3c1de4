/*
 * Keeps per-uid blocking state in one of two preference files chosen by the constructor flag,
 * combining explicit entries with a background-tracked set. Explicit entries are BlockEntry values
 * in a SparseArray keyed by uid, where a missing entry means UNBLOCKED. After loading, status
 * changes go through setStatuses, which persists the key list, notifies the BlockListener, and
 * starts or ends a BlockingManager session when a uid moves into or out of a temporary status. The
 * background set lives in BackgroundTracker, which follows AppFilter's current uid only while the
 * set is non-empty and the VPN controller is not running, and leaves that uid out of the blocked
 * results. State is guarded by the manager's instance lock, which the tracker's callbacks also
 * take.
 */
package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.util.ThreadUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BlockedUidManager implements BlockingManager.Listener {

    /**
     * Records who asked for a change; updateBlockingManager uses it to avoid ending a session when
     * the session side itself caused the change.
     */
    private enum BlockOrigin {
        ORIGIN_PUBLIC,
        ORIGIN_SESSION_MANAGER,
        ORIGIN_BLOCKING_MANAGER,
    }

    /**
     * UNBLOCKED is never stored; it is what getStatus returns for a uid without an entry.
     */
    public enum BlockStatus {
        UNBLOCKED,
        BLOCKED,
        TEMP_UNBLOCKED,
        TEMP_BLOCKED,
    }

    private BlockListener mListener;
    private final BlockingManager mBlockingManager;
    private final BackgroundTracker mBackgroundTracker;

    private static class BlockEntry {
        private BlockStatus mStatus;
        private boolean mPersistent;

        public BlockEntry(BlockStatus status) {
            assert status != BlockStatus.UNBLOCKED;
            mStatus = status;
        }

        public BlockStatus getStatus() {
            return mStatus;
        }

        /**
         * True for BLOCKED and TEMP_BLOCKED, false only for TEMP_UNBLOCKED.
         */
        public boolean isBlocked() {
            return mStatus != BlockStatus.TEMP_UNBLOCKED;
        }

        /**
         * Returns whether anything changed, so setStatuses only notifies on a real change.
         */
        public boolean setStatus(BlockStatus status) {
            if (mStatus == status) {
                return false;
            } else {
                mStatus = status;
                return true;
            }
        }

        public boolean isPersistent() {
            // Persistence is only expected on BLOCKED or TEMP_BLOCKED entries.
            assert !mPersistent || mStatus == BlockStatus.BLOCKED || mStatus == BlockStatus.TEMP_BLOCKED;
            return mPersistent;
        }

        /**
         * One-way: returns false if already persistent, so callers skip saving; only removing the
         * entry clears it.
         */
        public boolean setPersistent() {
            assert !mPersistent;
            if (!mPersistent) {
                mPersistent = true;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Raw SparseArray whose values are BlockEntry, cast on every read.
     */
    private final SparseArray mBlockEntries = new SparseArray();
    private final SharedPreferences mPrefs;
    /**
     * One editor is reused for every write, and each save calls apply.
     */
    private final SharedPreferences.Editor mPrefsEditor;

    /**
     * The flag chooses the preference file, and it chooses whether setNetworkType checks Wi-Fi or
     * mobile connectivity. Preferences load synchronously. Starting the tracker is posted to the
     * ThreadUtils handler, so the VPN controller start and registration happen after the
     * constructor returns.
     */
    public BlockedUidManager(Context context, boolean foreground) {
        String prefs = foreground ? "com.opera.boost.apps2.blocked" : "com.opera.max.wifi.blocked";
        mPrefs = context.getApplicationContext().getSharedPreferences(prefs, Context.MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();
        mBackgroundTracker = new BackgroundTracker(context, foreground);
        mBlockingManager = new BlockingManager(context, this, Looper.myLooper());
        loadPrefs();

        ThreadUtils.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                    mBackgroundTracker.start();
            }
        });
    }

    /**
     * True when an entry exists with a status other than TEMP_UNBLOCKED (isTempUnblocked returns
     * entry.isBlocked), or when the uid is background-tracked and is not the current foreground
     * uid.
     */
    public synchronized boolean isBlocked(int uid) {
        return isTempUnblocked(uid) || mBackgroundTracker.isActive(uid);
    }

    public synchronized boolean isTempUnblocked(int uid) {
        BlockEntry entry = (BlockEntry)mBlockEntries.get(uid);
        return entry != null && entry.isBlocked();
    }

    /**
     * Set membership only; unlike isBlocked, this ignores the current foreground uid.
     */
    public synchronized boolean isBackgroundTracked(int uid) {
        return mBackgroundTracker.isTracked(uid);
    }

    public synchronized boolean hasEntry(int uid) {
        return mBlockEntries.get(uid) != null;
    }

    public synchronized void setStatus(int uid, BlockStatus status) {
        setStatusInternal(uid, status, BlockOrigin.ORIGIN_PUBLIC);
    }

    public synchronized void setBackgroundBlocked(int uid, boolean blocked) {
        Set<Integer> uids = new HashSet<Integer>();
        uids.add(uid);
        setBackgroundSet(uids, blocked);
    }

    /**
     * Empties the whole background set, and saves and notifies only if it held anything; explicit
     * entries and their keys are untouched.
     */
    public synchronized void commitPrefs() {
        if (mBackgroundTracker.clear()) {
            mBackgroundTracker.saveUids(mPrefsEditor);
            if (mListener != null) {
                mListener.onChanged();
            }
        }
    }

    /**
     * Expects an existing entry and saves only the first time it becomes persistent.
     */
    public synchronized void markPersistent(int uid) {
        BlockEntry entry = (BlockEntry)mBlockEntries.get(uid);
        assert entry != null;
        if (entry != null && entry.setPersistent()) {
            savePrefs();
        }
    }

    public synchronized boolean isPersistent(int uid) {
        BlockEntry entry = (BlockEntry)mBlockEntries.get(uid);
        return entry != null && entry.isPersistent();
    }

    public synchronized void updateTempUnblock(int uid, boolean status) {
        BlockStatus last = getStatus(uid);
        if (last == BlockStatus.TEMP_UNBLOCKED) {
            mBlockingManager.touchSession(uid);
        }

        if (status) {
            // Keeps only the other session uids whose entry is TEMP_UNBLOCKED, and then sets them
            // to BLOCKED; uid itself is always dropped. Example: sessions {A, B, C}, uid A, B
            // TEMP_UNBLOCKED, C TEMP_BLOCKED leaves {B}, so B becomes BLOCKED.
            Set<Integer> uids = mBlockingManager.getSessionUids();
            if (uids != null) {
                for (Iterator<Integer> it = uids.iterator(); it.hasNext();) {
                    int id = it.next();
                    if (uid != id && mBlockEntries.get(id) != null
                            && ((BlockEntry)mBlockEntries.get(id)).getStatus() == BlockStatus.TEMP_UNBLOCKED) {
                        // 保留其他状态为TEMP_UNBLOCKED的uid
                    } else {
                        it.remove();
                    }
                }
                // 将过滤后选出的uid设置为 BLOCKED
                setStatuses(uids, BlockStatus.BLOCKED, BlockOrigin.ORIGIN_BLOCKING_MANAGER);
            }
        }

    }

    private synchronized void setStatusInternal(int uid, BlockStatus status,
            BlockOrigin origin) {
        Set<Integer> uids = new HashSet<Integer>();
        uids.add(uid);
        setStatuses(uids, status, origin);
    }

    /**
     * A uid without an entry can only move to BLOCKED, so temporary statuses apply only to uids
     * that already have one. Example: no entry and TEMP_BLOCKED is skipped. Only creating or
     * removing an entry saves; status changes on existing entries are not written, since the
     * stored list holds keys only and everything loads as BLOCKED.
     */
    private synchronized void setStatuses(Set<Integer> uids, BlockStatus status,
            BlockOrigin origin) {
        if (uids == null || uids.isEmpty()) {
            return;
        }

        boolean changed = false;
        boolean save = false;
        for (Integer uid : uids) {
            BlockStatus old = getStatus(uid);
            if (old == BlockStatus.UNBLOCKED && status != BlockStatus.BLOCKED) {
                continue;
            }
            if (old != status) {
                if (status != BlockStatus.UNBLOCKED) {
                    BlockEntry entry = (BlockEntry)mBlockEntries.get(uid);
                    if (entry == null) {
                        entry = new BlockEntry(status);
                        mBlockEntries.put(uid, entry);
                        save = true;
                        changed = true;
                    } else {
                        if (entry.setStatus(status)) {
                            changed = true;
                        }
                    }
                } else {
                    if (mBlockEntries.get(uid) != null) {
                        changed = true;
                        save = true;
                        mBlockEntries.remove(uid);
                    }
                }
                // Runs for every uid whose status differs, so a move from BLOCKED to UNBLOCKED
                // reaches here but touches no session.
                updateBlockingManager(uid, old, status, origin);
            }
        }

        // One save and at most one listener call for the whole batch.
        if (save) {
            savePrefs();
        }

        if (changed && mListener != null) {
            mListener.onChanged();
        }
    }

    public synchronized void setBackgroundSet(Set<Integer> uids, boolean status) {
        if (uids == null || uids.isEmpty()) {
            return;
        }

        boolean changed = false;
        // With |=, any single add or remove that changed the set triggers the save and
        // notification; each call also re-evaluates registration.
        for (Integer uid : uids) {
            if (status) {
                changed |= mBackgroundTracker.add(uid);
            } else {
                changed |= mBackgroundTracker.remove(uid);
            }
        }

        if (changed) {
            mBackgroundTracker.saveUids(mPrefsEditor);
            if (mListener != null) {
                mListener.onChanged();
            }
        }
    }

    public synchronized BlockStatus getStatus(int uid) {
        BlockEntry entry = (BlockEntry)mBlockEntries.get(uid);
        if (entry == null) {
            return BlockStatus.UNBLOCKED;
        }
        return entry.getStatus();
    }

    /**
     * Union of the background uids, minus the current foreground uid, and the entries whose
     * isBlocked is true; the set holds a uid in both only once, and array order follows HashSet
     * iteration.
     */
    public synchronized int[] getBlockedUids() {
        Set<Integer> uids = mBackgroundTracker.getBackgroundUids();
        for (int key = 0; key < mBlockEntries.size(); key++) {
            int uid = mBlockEntries.keyAt(key);
            if (((BlockEntry)mBlockEntries.valueAt(key)).isBlocked()) {
                uids.add(uid);
            }
        }

        int[] blockedUids = new int[uids.size()];
        Iterator<Integer> it = uids.iterator();
        for (int i = 0; i < blockedUids.length; i++) {
            blockedUids[i] = it.next();
        }

        return blockedUids;
    }

    public synchronized void setListener(BlockListener listener) {
        mListener = listener;
    }

    public static boolean isTemporary(BlockStatus status) {
        return status == BlockStatus.TEMP_UNBLOCKED
                || status == BlockStatus.TEMP_BLOCKED;
    }

    /**
     * Looks the app up by uid and returns isUidBackgroundEligible for it; a uid not found gives
     * false.
     */
    public static boolean isUidBlocked(int uid) {
        AppInfo appInfo = ApplicationManager.getInstance(BoostApplication.getAppContext()).findApp(uid, 1);
        return isUidBackgroundEligible(appInfo);
    }

    /**
     * Entering a temporary status from a non-temporary one starts a session. Leaving it ends the
     * session unless BlockingManager caused the change. Switching between TEMP_BLOCKED and
     * TEMP_UNBLOCKED does neither.
     */
    private void updateBlockingManager(int uid, BlockStatus old, BlockStatus status,
            BlockOrigin origin) {
        if (!isTemporary(old) && isTemporary(status)) {
            mBlockingManager.startSession(uid);
        } else if (isTemporary(old) && !isTemporary(status)) {
            if (origin != BlockOrigin.ORIGIN_SESSION_MANAGER) {
                mBlockingManager.endSession(uid);
            }
        }
    }

    /**
     * Must run on empty state. Each comma-separated piece of "all" becomes a BLOCKED entry, and
     * unparseable pieces are skipped. "persistent" is read after "all" because it only marks
     * entries that already exist.
     */
    private void loadPrefs() {
        assert mBlockEntries.size() == 0 && mBackgroundTracker.size() == 0;
        String all = mPrefs.getString("all", "");
        List<String> uids = StringUtils.split(all, ',', false);
        for (String str : uids) {
            try {
                int uid = Integer.parseInt(str);
                mBlockEntries.put(uid, new BlockEntry(BlockStatus.BLOCKED));
            } catch (NumberFormatException e) {
            }
        }

        mBackgroundTracker.loadUids(mPrefs);

        String persistent = mPrefs.getString("persistent", "");
        List<String> persistentUids = StringUtils.split(persistent, ',', false);
        for (String str : persistentUids) {
            try {
                int uid = Integer.parseInt(str);
                BlockEntry entry = (BlockEntry)mBlockEntries.get(uid);
                assert entry != null;
                if (entry != null) {
                    entry.setPersistent();
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Rewrites both keys from scratch with a trailing comma. Example: uids 10050 and 10061, with
     * 10061 persistent, give "10050,10061," and "10061,".
     */
    private void savePrefs() {
        StringBuilder all = new StringBuilder();
        StringBuilder persistent = new StringBuilder();
        for (int key = 0; key < mBlockEntries.size(); key++) {
            int uid = mBlockEntries.keyAt(key);
            String str = Integer.toString(uid);
            all.append(str).append(",");
            BlockEntry entry = (BlockEntry)mBlockEntries.valueAt(key);
            if (entry.isPersistent()) {
                persistent.append(str).append(",");
            }
        }
        mPrefsEditor.putString("all", all.toString());
        mPrefsEditor.putString("persistent", persistent.toString());
        mPrefsEditor.apply();
    }

    // BlockingManager.Listener interface

    @Override
    public synchronized void onForeground(int uid) {
        // When BlockingManager reports the uid in the foreground, a temporary status becomes
        // BLOCKED with the session-manager origin, so endSession is not called back.
        BlockStatus last = getStatus(uid);
        if (isTemporary(last)) {
            setStatusInternal(uid, BlockStatus.BLOCKED, BlockOrigin.ORIGIN_SESSION_MANAGER);
        }
    }

    @Override
    public synchronized void onStatusChanged(int uid, int last) {
        Set<Integer> uids = new HashSet<Integer>();
        for (int key = 0; key < mBlockEntries.size(); key++) {
            int id = mBlockEntries.keyAt(key);
            BlockStatus status = ((BlockEntry)mBlockEntries.valueAt(key)).getStatus();
            if (id != last && status == BlockStatus.TEMP_BLOCKED) {
                uids.add(id);
            }
        }
        setStatuses(uids, BlockStatus.BLOCKED, BlockOrigin.ORIGIN_BLOCKING_MANAGER);
    }

    public interface BlockListener {
        public void onChanged();
    }

    /**
     * uid % 100000 removes the Android user id, and 10000–19999 is the application uid range.
     * Example: 1010123 gives 10123, which passes. The app must also be user-installed, enabled,
     * not excluded, and not one of the fixed package names below.
     */
    public static boolean isUidBackgroundEligible(AppInfo appInfo) {
        if (appInfo != null) {
            long uid = appInfo.getUid() % 100000;
            if (uid >= 10000 && uid <= 19999) {
                if (appInfo.isUserApp() && appInfo.isEnabled()) {
                    final String packageName = appInfo.getPackageName();
                    if (!ApplicationManager.isExcludedPackage(packageName)
                            && !"com.google.uid.shared".equals(packageName)) {
                        if (!"com.opera.browser".equals(packageName)
                                && !"com.opera.browser.beta".equals(packageName)
                                && !"com.opera.mini.native".equals(packageName)
                                && !"com.opera.mini.native.beta".equals(packageName)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Holds the background uid set and the foreground uid last reported by AppFilter, which is
     * left out of the active checks.
     */
    private class BackgroundTracker implements AppFilter.Listener {
        private final HashSet<Integer> mUids = new HashSet<Integer>();
        /**
         * -3 is used whenever no foreground uid is tracked: before registering, after
         * unregistering, or when a system uid is reported.
         */
        private int mCurrentNetwork = -3;
        private final Context mContext;
        private final boolean mForeground;

        /**
         * mMonitoring means the VPN connection listener is added; mForegroundRegistered means the
         * AppFilter listener is added.
         */
        private boolean mMonitoring;
        private boolean mForegroundRegistered;

        BackgroundTracker(Context context, boolean foreground) {
            mContext = context;
            mForeground = foreground;
        }

        public void loadUids(SharedPreferences prefs) {
            String background = prefs.getString("background", "");
            List<String> uids = StringUtils.split(background, ',', false);
            for (String str : uids) {
                try {
                    int uid = Integer.parseInt(str);
                    mUids.add(uid);
                } catch (NumberFormatException e) {
                }
            }
        }

        /**
         * Uses the manager's shared editor, so apply also commits anything else pending on it.
         */
        private void saveUids(SharedPreferences.Editor editor) {
            StringBuilder background = new StringBuilder();
            for (Integer uid : mUids) {
                background.append(uid).append(",");
            }
            editor.putString("background", background.toString());
            editor.apply();
        }

        public int size() {
            return mUids.size();
        }

        /**
         * Returns a copy, so getBlockedUids can add to it without touching mUids, and leaves out
         * the current foreground uid.
         */
        public Set<Integer> getBackgroundUids() {
            Set<Integer> uids = new HashSet<Integer>(mUids);
            uids.remove(mCurrentNetwork);
            return uids;
        }

        public boolean contains(int uid) {
            return mUids.contains(uid);
        }

        public boolean add(int uid) {
            boolean result = mUids.add(uid);
            updateRegistration();
            return result;
        }

        public boolean remove(int uid) {
            boolean result = mUids.remove(uid);
            updateRegistration();
            return result;
        }

        public boolean clear() {
            boolean exists = !mUids.isEmpty();
            mUids.clear();
            updateRegistration();
            return exists;
        }

        /**
         * Runs on the handler thread outside any synchronized method, so it takes the manager lock
         * itself before evaluating registration.
         */
        private void start() {
            VpnConnectionController.start(mContext);
            synchronized (BlockedUidManager.this) {
                updateRegistration();
            }
        }

        /**
         * Does nothing while the controller instance is null. With a non-empty set, foreground
         * tracking stops if the controller is running and starts otherwise, and the connection
         * listener is added once. With an empty set, both are removed.
         */
        private void updateRegistration() {
            VpnConnectionController controller = VpnConnectionController.getInstance();
            if (controller != null) {
                if (mUids.size() > 0) {
                    if (controller.isRunning()) {
                        unregister();
                    } else {
                        register();
                    }

                    if (!mMonitoring) {
                        controller.addListener(mScreenListener);
                        mMonitoring = true;
                    }
                } else {
                    unregister();
                    if (mMonitoring) {
                        controller.removeListener(mScreenListener);
                        mMonitoring = false;
                    }
                }
            }
        }

        private final VpnConnectionController.ConnectionListener mScreenListener = new VpnConnectionController.ConnectionListener() {
            @Override
            public void onConnectionChanged() {
                // Each connection change re-evaluates registration under the manager lock.
                synchronized (BlockedUidManager.this) {
                    updateRegistration();
                }
            }
        };

        private void register() {
            if (!mForegroundRegistered) {
                AppFilter filter = AppFilter.getInstance(mContext);
                filter.addListener(this, Looper.getMainLooper(), true);
                mForegroundRegistered = true;
                // Seeds the current uid from the filter right away instead of waiting for the
                // first callback.
                setNetworkType(filter.getStatus(3, true));
            }
        }

        private void unregister() {
            if (mForegroundRegistered) {
                AppFilter.getInstance(mContext).removeListener(this);
                mForegroundRegistered = false;
                // Resetting to -3 makes isActive treat every tracked uid as active again.
                setNetworkType(-3);
            }
        }

        public boolean isTracked(int uid) {
            return contains(uid);
        }

        public boolean isActive(int uid) {
            return contains(uid) && uid != mCurrentNetwork;
        }

        /**
         * Notifies only when the previous or new uid is in the set and the checked network (Wi-Fi
         * when the foreground flag is set, otherwise mobile) is connected. Example: set {10050},
         * with the uid moving from 10050 to 10070, notifies because 10050 was contained.
         */
        private void setNetworkType(int network) {
            if (ApplicationManager.isSystemUid(network)) {
                // Report unknown status for system uid.
                network = -3;
            }

            synchronized (BlockedUidManager.this) {
                if (mCurrentNetwork != network) {
                    final int previous = mCurrentNetwork;
                    mCurrentNetwork = network;
                    if (mListener != null && (contains(previous) || contains(network))) {
                        NetworkMonitor monitor = NetworkMonitor.getInstance(mContext);
                        boolean connected = mForeground ? monitor.isWifiConnected() : monitor
                                .isMobileConnected();
                        if (connected) {
                            mListener.onChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onForegroundChanged(int uid, int network) {
            // The second argument is stored as the current uid; the first is ignored.
            setNetworkType(network);
        }
    }
}
