package com.opera.max.traffic_package.ct;

import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.PackageQueryConfig;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.QueryState;

/**
 * Base of the API package queries (China Telecom): who hears the API check, the package query
 * and the phone's own query, and the owner's consent to a step that sends an SMS.
 */
public abstract class BasePackageQuery extends PackageQueryBase {
    protected BasePackageQuery(PackageQueryConfig config, PackageQueryCallback callback) {
        super(config, callback);
    }

    public abstract void setResultCallback(CtQueryResultCallback cb);

    public abstract void setQueryListener(PackageQueryListener listener);

    public abstract void setVerifyCallback(CtPhoneQueryCallback vcb);

    public abstract void release();

    /**
     * The outcome of sending the verification SMS, as a SmsSender result code.
     */
    public abstract void handleSmsResponse(int resultCode, CtResultInfo info);

    public abstract String getCurrentKey();

    protected abstract void onConfirmResult(boolean confirmed);

    /**
     * Asks the owner to consent to the given step.
     */
    protected final void notifyConfirm(QueryState state) {
        requestConfirm(state);
    }

    @Override
    protected final void onResult(boolean success) {
        onConfirmResult(success);
    }

    @Override
    public final void setListener(PackageQueryListener listener) {
        setQueryListener(listener);
    }

    @Override
    public final void reload() {
        QueryStateHolder.getInstance().reload();
    }
}
