package com.opera.max.core.traffic_package;

import android.text.TextUtils;
import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.sms.SmsSettings;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.traffic_package.PackageEntry;
import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.PackageQueryConfig;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.QueryError;
import com.opera.max.traffic_package.QueryResult;
import com.opera.max.traffic_package.QueryState;
import com.opera.max.traffic_package.sms.QueryField;
import com.opera.max.traffic_package.sms.SmsPackageQuery;

/**
 * Gives access to the package query of each SIM slot, and to the one of the slot that carries
 * mobile data, and runs the carrier query (by SMS) whose result becomes the slot's package.
 */
public final class PackageQueryHelper {
    private static PackageQueryHelper instance;

    private final SparseArray<PackageQuery> queries = new SparseArray<PackageQuery>();

    private PackageQueryHelper() {
    }

    public static synchronized PackageQueryHelper getInstance() {
        if (instance == null) {
            instance = new PackageQueryHelper();
        }
        return instance;
    }

    /**
     * The user asked for the query, so its SMS goes out without asking again.
     */
    private static final PackageQueryCallback USER_CONFIRMED = new PackageQueryCallback() {
        @Override
        public void onStateChanged(PackageQueryBase query, QueryState state) {
        }

        @Override
        public void onConfirmRequested(PackageQueryBase query, QueryState state) {
            query.confirm(true);
        }
    };

    /**
     * Queries the slot's package by SMS with the user's SMS settings (carrier, province/brand,
     * code; the inquiry code when one is set, else the server's; the stored settings are read
     * again first). The sum allowance found becomes
     * the slot's whole-package quota and the first other one its idle quota, before the listener
     * hears the result. A query already running keeps running and reports to this listener.
     */
    public void query(final int slotId, final PackageQueryListener listener) {
        // SmsPackageQuery advances only on the main thread, and a bound app calls on a binder thread.
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                SmsPackageQuery query = SmsPackageQuery.getInstance(new PackageQueryConfig(slotId),
                        USER_CONFIRMED);
                query.reload();
                SmsSettings settings = TrafficPackageManager.getInstance()
                        .getSettings(BoostApplication.getAppContext());
                query.setField(QueryField.OPERATOR_NAME, settings.getAccount());
                query.setField(QueryField.PROVINCE, settings.getProvider());
                query.setField(QueryField.OPERATOR_BRAND, settings.getCode());
                if (!TextUtils.isEmpty(settings.getInquiryCode())) {
                    query.setField(QueryField.OPERATOR_INQUIRY_CODE, settings.getInquiryCode());
                }
                query.setListener(new PackageQueryListener() {
                    @Override
                    public void onQueryCompleted(QueryResult result, QueryError error) {
                        if (error.isOK()) {
                            store(slotId, result);
                        }
                        listener.onQueryCompleted(result, error);
                    }
                });
            }
        });
    }

    private static void store(int slotId, QueryResult result) {
        TrafficPackageManager.Slot slot = TrafficPackageManager.getInstance().forSlot(slotId);
        boolean idleStored = false;
        for (PackageEntry entry : result.getEntries()) {
            if (entry.isSum) {
                slot.updateUsage(PackageUsageType.SUM, entry.total, entry.used, entry.left);
            } else if (!idleStored) {
                slot.updateUsage(PackageUsageType.IDLE, entry.total, entry.used, entry.left);
                idleStored = true;
            }
        }
    }

    /**
     * State of the data slot's package; never null.
     */
    public PackageQuery.PackageQueryState getCurrentState() {
        return getState(SimManager.getInstance().getDataSlotId());
    }

    /**
     * State of the given slot's package; never null.
     */
    public PackageQuery.PackageQueryState getState(int slotId) {
        PackageQuery query;
        synchronized (this) {
            query = queries.get(slotId);
            if (query == null) {
                query = new PackageQuery(slotId);
                queries.put(slotId, query);
            }
        }
        return query.getState();
    }
}
