package com.opera.max.core.traffic_package;

/**
 * Query view of one SIM slot's traffic package, as seen by status displays such as the home
 * screen wave, the theme and notifications.
 */
public final class PackageQuery {
    private final int slotId;

    PackageQuery(int slotId) {
        this.slotId = slotId;
    }

    /**
     * The slot's current state, read from TrafficPackageManager on every call.
     */
    public PackageQueryState getState() {
        TrafficPackageManager.Slot slot = TrafficPackageManager.getInstance().forSlot(slotId);
        return new PackageQueryState(slot.getCurrentPackage(), slot.getUpdateTime());
    }

    /**
     * A snapshot of the slot's package and whether any figures have been set.
     */
    public static final class PackageQueryState {
        private final PackageSummary summary;
        private final boolean ready;

        PackageQueryState(TrafficPackage trafficPackage, long updateTime) {
            summary = new PackageSummary(trafficPackage);
            ready = updateTime >= 0;
        }

        /**
         * Never null; its amounts are unknown until figures are set.
         */
        public PackageSummary getSummary() {
            return summary;
        }

        /**
         * True once the slot's figures have been set at least once.
         */
        public boolean isReady() {
            return ready;
        }
    }
}
