package com.opera.max.core.sdk;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.traffic_package.sms.SmsSettings;
import com.opera.max.core.util.SmsSender;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.Preferences;
import com.opera.max.traffic_package.QueryError;
import com.opera.max.traffic_package.QueryResult;
import com.opera.max.traffic_package.sms.QueryField;

/**
 * The package query as the package query service offers it to other apps: the SMS query
 * settings (carrier = operator, province/brand = region, code = brand, inquiry code and number),
 * queries of a slot's package and the package's figures in KB (-1 when not known). Results and
 * messages go to the one listener set.
 */
public final class PackageQueryManager {
    private com.opera.max.core.sdk.PackageQueryListener listener;
    private final SparseBooleanArray querying = new SparseBooleanArray();
    private final SparseIntArray status = new SparseIntArray();

    PackageQueryManager() {
    }

    public void setListener(com.opera.max.core.sdk.PackageQueryListener listener) {
        this.listener = listener;
    }

    /**
     * The service is gone: nothing is reported any more.
     */
    public void release() {
        listener = null;
    }

    public String getOperator(int slot) {
        return settings().getAccount();
    }

    public boolean setOperator(int slot, String value) {
        settings().setAccount(value);
        return true;
    }

    public String getRegion(int slot) {
        return settings().getProvider();
    }

    public boolean setRegion(int slot, String value) {
        settings().setProvider(value);
        return true;
    }

    public String getBrand(int slot) {
        return settings().getCode();
    }

    public boolean setBrand(int slot, String value) {
        settings().setCode(value);
        return true;
    }

    /**
     * The kind of the slot's quota of the usage type whose ordinal is key
     * (TrafficQuota.TYPE_…), or -1 for no such usage type.
     */
    public int getSetting(int slot, int key) {
        if (key < 0 || key >= PackageUsageType.values().length) {
            return -1;
        }
        return quota(slot, PackageUsageType.values()[key]).type;
    }

    public void setQueryCode(int slot, String value) {
        settings().setInquiryCode(value);
    }

    public void setQueryNumber(int slot, String value) {
        Preferences.put(QueryField.OPERATOR_PHONE_NUMBER.name(), value, true, false);
    }

    /**
     * Starts a query of the slot's package unless one runs; the listener hears its end. The four
     * numbers and the flag of the service's call have no use here.
     */
    public boolean startQuery(final int slot, int j, int k, int l, int m, boolean flag) {
        if (querying.get(slot)) {
            return false;
        }
        querying.put(slot, true);
        PackageQueryHelper.getInstance().query(slot, new PackageQueryListener() {
            @Override
            public void onQueryCompleted(QueryResult result, QueryError error) {
                querying.put(slot, false);
                status.put(slot, error.getId());
                if (listener != null) {
                    listener.onResult(slot, error.getErrorMessage(), result.getUuid(),
                            getRemainingTraffic(slot));
                }
            }
        });
        return true;
    }

    public int getUsedTraffic(int slot) {
        return known(quota(slot, PackageUsageType.SUM).used);
    }

    public int getTotalTraffic(int slot) {
        return known(quota(slot, PackageUsageType.SUM).total);
    }

    public int getRemainingTraffic(int slot) {
        return known(quota(slot, PackageUsageType.SUM).remaining);
    }

    /**
     * The id of the error the slot's last query ended with, or -1 before any.
     */
    public int getQueryStatus(int slot) {
        return status.get(slot, -1);
    }

    public boolean isQuerying(int slot) {
        return querying.get(slot);
    }

    /**
     * Sends the text to the number from the SIM in use; the answer that comes back from the
     * number goes to the listener as a message.
     */
    public boolean sendQuery(String number, String text) {
        SmsSender.getInstance().sendSms(BoostApplication.getAppContext(), number, text,
                new SmsSender.ReplyCallback() {
                    @Override
                    public void onResult(int requestId, int errorCode) {
                    }

                    @Override
                    public void onReply(int requestId, String message) {
                        if (listener != null) {
                            listener.onMessage(message);
                        }
                    }

                    @Override
                    public void onReplyTimeout(int requestId) {
                    }
                });
        return true;
    }

    private static TrafficQuota quota(int slot, PackageUsageType type) {
        return TrafficPackageManager.getInstance().forSlot(slot).getCurrentPackage().getQuota(type);
    }

    private static int known(int amount) {
        return TrafficPackage.isDefined(amount) ? amount : -1;
    }

    private static SmsSettings settings() {
        return TrafficPackageManager.getInstance().getSettings(BoostApplication.getAppContext());
    }
}
