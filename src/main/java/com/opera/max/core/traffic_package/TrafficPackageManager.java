package com.opera.max.core.traffic_package;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.sms.SmsSettings;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.DataUpdateEvent;
import com.opera.max.core.util.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the traffic package figures of each SIM slot. Figures are stored in SharedPreferences per
 * slot and usage type, in KB, and come from updateUsage (a carrier reply or the user's own
 * entry). Mobile traffic recorded in the traffic store since then is charged against the data
 * slot's whole-package quota. Listeners of a slot hear every change on the main thread, and a
 * DataUpdateEvent with the slot's summary goes out on the event bus after them.
 */
public final class TrafficPackageManager {
    private static final String PREFS_NAME = "traffic_package";
    private static final String KEY_UPDATE_TIME = "update_time";
    /**
     * The traffic store's mobile total, in bytes, when the whole-package figures were set.
     */
    private static final String KEY_MOBILE_BASELINE = "mobile_baseline";

    private static TrafficPackageManager instance;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Slot> slots = new SparseArray<Slot>();
    private SmsSettings settings;

    /**
     * Told when a slot's package changes.
     */
    public interface PackageListener {
        void onPackageChanged(int slotId, TrafficPackage trafficPackage, PackageUsageStats stats);
    }

    private TrafficPackageManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        DataUsageTimelines.getInstance(context).addInvalidationListener(new InvalidationListener() {
            @Override
            public void onInvalidated() {
                Slot slot;
                synchronized (TrafficPackageManager.this) {
                    slot = slots.get(SimManager.getInstance().getDataSlotId());
                }
                if (slot != null) {
                    slot.reload(PackageUsageStats.PARTIAL);
                }
            }
        });
    }

    private static long mobileTotal() {
        return DataUsageTimelines.getInstance().queryTotal(0, Long.MAX_VALUE,
                AppStatsFilter.forAllApps(NetworkType.MOBILE)).getUsed();
    }

    public static synchronized TrafficPackageManager getInstance() {
        if (instance == null) {
            instance = new TrafficPackageManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    /**
     * The package holder of the given slot, created on first use.
     */
    public synchronized Slot forSlot(int slotId) {
        Slot slot = slots.get(slotId);
        if (slot == null) {
            slot = new Slot(slotId);
            slots.put(slotId, slot);
        }
        return slot;
    }

    /**
     * The package of the slot that carries mobile data.
     */
    public TrafficPackage getCurrentPackage() {
        return forSlot(SimManager.getInstance().getDataSlotId()).getCurrentPackage();
    }

    /**
     * The settings used to query the package by SMS.
     */
    public synchronized SmsSettings getSettings(Context context) {
        if (settings == null) {
            settings = new SmsSettings(context);
        }
        return settings;
    }

    static String key(int slotId, String name) {
        return "slot" + slotId + "_" + name;
    }

    static String key(int slotId, PackageUsageType usageType, String name) {
        return "slot" + slotId + "_" + usageType.name() + "_" + name;
    }

    /**
     * One slot's package. The figures are read from the store when the holder is created and
     * again on refresh.
     */
    public final class Slot {
        private final int slotId;
        private final List<PackageListener> listeners = new ArrayList<PackageListener>();
        private TrafficPackage currentPackage;

        Slot(int slotId) {
            this.slotId = slotId;
            currentPackage = load();
        }

        public synchronized TrafficPackage getCurrentPackage() {
            return currentPackage;
        }

        /**
         * When the figures were last set, or -1 if never.
         */
        public long getUpdateTime() {
            return prefs.getLong(key(slotId, KEY_UPDATE_TIME), -1L);
        }

        /**
         * Stores new figures for one usage type, in KB; TrafficPackage.UNKNOWN leaves a figure
         * unknown. Listeners hear PackageUsageStats.UPDATED.
         */
        public void updateUsage(PackageUsageType usageType, int total, int used, int remaining) {
            SharedPreferences.Editor editor = prefs.edit()
                    .putInt(key(slotId, usageType, "total"), total)
                    .putInt(key(slotId, usageType, "used"), used)
                    .putInt(key(slotId, usageType, "remaining"), remaining)
                    .putLong(key(slotId, KEY_UPDATE_TIME), System.currentTimeMillis());
            if (usageType == PackageUsageType.SUM) {
                editor.putLong(key(slotId, KEY_MOBILE_BASELINE), mobileTotal());
            }
            editor.apply();
            reload(PackageUsageStats.UPDATED);
        }

        /**
         * Reads the stored figures again and hands them to the listeners.
         */
        public void refresh() {
            reload(PackageUsageStats.UPDATED);
        }

        public void addListener(PackageListener listener) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        public void removeListener(PackageListener listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }

        private void reload(final PackageUsageStats stats) {
            final TrafficPackage trafficPackage = load();
            synchronized (this) {
                currentPackage = trafficPackage;
            }
            Runnable notify = new Runnable() {
                @Override
                public void run() {
                    List<PackageListener> copy;
                    synchronized (listeners) {
                        copy = new ArrayList<PackageListener>(listeners);
                    }
                    for (PackageListener listener : copy) {
                        listener.onPackageChanged(slotId, trafficPackage, stats);
                    }
                    EventBus.post(new DataUpdateEvent(slotId, new PackageSummary(trafficPackage),
                            true));
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notify.run();
            } else {
                mainHandler.post(notify);
            }
        }

        private TrafficPackage load() {
            return new TrafficPackage(charge(loadQuota(PackageUsageType.SUM)),
                    loadQuota(PackageUsageType.IDLE), getUpdateTime());
        }

        /**
         * The quota less the mobile traffic recorded since the whole-package figures were set, when this slot
         * carries mobile data.
         */
        private TrafficQuota charge(TrafficQuota quota) {
            if (getUpdateTime() < 0 || slotId != SimManager.getInstance().getDataSlotId()) {
                return quota;
            }
            long baseline = prefs.getLong(key(slotId, KEY_MOBILE_BASELINE), 0L);
            int chargedKb = (int) (Math.max(0L, mobileTotal() - baseline) / 1024);
            if (chargedKb == 0) {
                return quota;
            }
            int used = TrafficPackage.isDefined(quota.used) ? quota.used + chargedKb : quota.used;
            int remaining = TrafficPackage.isDefined(quota.remaining)
                    ? quota.remaining - chargedKb : quota.remaining;
            return new TrafficQuota(quota.usageType, quota.total, used, remaining);
        }

        private TrafficQuota loadQuota(PackageUsageType usageType) {
            return new TrafficQuota(usageType,
                    prefs.getInt(key(slotId, usageType, "total"), TrafficPackage.UNKNOWN),
                    prefs.getInt(key(slotId, usageType, "used"), TrafficPackage.UNKNOWN),
                    prefs.getInt(key(slotId, usageType, "remaining"), TrafficPackage.UNKNOWN));
        }
    }
}
