package com.opera.max.traffic_package.ct;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.PackageQueryConfig;
import com.opera.max.traffic_package.QueryState;
import com.opera.max.traffic_package.query.PackageQuery;

import org.json.JSONObject;

/**
 * The China Telecom API query as PackageQueryHelper uses it, for the SIM that carries data. A
 * refresh runs CTPackageQuery's phone query and stores the usage it answers ("total", "used",
 * "left", in KB) as the slot's plan. Sending the ordering SMS needs the user's consent, which a
 * refresh nobody asked for does not give, so a phone not yet verified waits there until a
 * screen that opens the query asks the user. The
 * last error heard is kept for PackageQueryHelper's choice of query.
 */
public final class CtQueryProvider implements PackageQuery {
    private static CtQueryProvider instance;

    private CTPackageQuery query;
    private CTPackageQuery$CTQueryError lastError = CTPackageQuery$CTQueryError.NO_ERROR;

    private final PackageQueryCallback callback = new PackageQueryCallback() {
        @Override
        public void onStateChanged(PackageQueryBase query, QueryState state) {
            waitingConsent = null;
            for (PackageQueryCallback owner : owners) {
                owner.onStateChanged(query, state);
            }
        }

        @Override
        public void onConfirmRequested(PackageQueryBase query, QueryState state) {
            waitingConsent = state;
            for (PackageQueryCallback owner : owners) {
                owner.onConfirmRequested(query, state);
            }
        }
    };

    /**
     * The callbacks of the screen that opened the query; none for a refresh nobody asked for.
     */
    private PackageQueryCallback[] owners = new PackageQueryCallback[0];
    /**
     * The step that asked for consent and has no answer yet (none while no screen owns the
     * query, and a refusal leaves the query there): a screen that opens the query is asked.
     */
    private QueryState waitingConsent;

    private final CtPhoneQueryCallback usageCallback = new CtPhoneQueryCallback() {
        @Override
        public void onResult(JSONObject data, CTPackageQuery$CTQueryError error) {
            lastError = error;
            if (error.isOK() && data != null) {
                TrafficPackageManager.getInstance().forSlot(query.getConfig().slotId).updateUsage(
                        PackageUsageType.SUM,
                        data.optInt("total", TrafficPackage.UNKNOWN),
                        data.optInt("used", TrafficPackage.UNKNOWN),
                        data.optInt("left", TrafficPackage.UNKNOWN));
            }
        }
    };

    private CtQueryProvider() {
    }

    public static synchronized CtQueryProvider getInstance() {
        if (instance == null) {
            instance = new CtQueryProvider();
        }
        return instance;
    }

    @Override
    public void init() {
        query = CTPackageQuery.getInstance(
                new PackageQueryConfig(SimManager.getInstance().getDataSlotId()), callback);
    }

    @Override
    public void refresh() {
        if (query == null) {
            init();
        }
        owners = new PackageQueryCallback[0];
        query.setVerifyCallback(usageCallback);
    }

    /**
     * The query for a screen that asks the user: its callbacks hear the query's steps and answer
     * its consent requests, until the next refresh.
     */
    public CTPackageQuery open(PackageQueryCallback... screenCallbacks) {
        if (query == null) {
            init();
        }
        owners = screenCallbacks;
        if (waitingConsent != null) {
            callback.onConfirmRequested(query, waitingConsent);
        }
        return query;
    }

    public CTPackageQuery$CTQueryError getLastError() {
        return lastError;
    }
}
