package com.opera.max.core.traffic_package;

import android.util.SparseArray;

import com.opera.max.core.sim.SimManager;

/**
 * Gives access to the package query of each SIM slot, and to the one of the slot that carries
 * mobile data.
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
