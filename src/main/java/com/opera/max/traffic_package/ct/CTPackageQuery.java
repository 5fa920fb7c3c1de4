/*
 * A singleton state machine that verifies a CT line for API package queries and then runs those
 * queries. The current state is kept in the shared QueryStateHolder. advanceTo stores a state,
 * announces it and runs that state's action. The action may start a request tracked in
 * pendingRequests, ask the user to confirm, send a verify SMS or start a polling checker. Setting
 * any of the three consumer callbacks resumes the flow. Failures cancel tracked work, report the
 * error and drop the callbacks.
 */
package com.opera.max.traffic_package.ct;

import android.text.TextUtils;

import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.PackageQueryConfig;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.util.ApiOrderConfig;
import com.opera.max.util.HttpService;
import com.opera.max.util.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * CT类，作为对电信流量包数据的api查询接口
 * 
 */
public class CTPackageQuery extends BasePackageQuery {
    /**
     * Created by the first getInstance call; later calls return it and ignore their arguments.
     */
    private static CTPackageQuery instance;
    /**
     * The three consumer callbacks are cleared after a failure or refusal, so callers must set
     * them again to get later results.
     */
    CtQueryResultCallback resultCallback;
    PackageQueryListener queryListener;
    CtPhoneQueryCallback verifyCallback;
    /**
     * Stops resumeQuery from rerunning a state action while one is outstanding. It is cleared on
     * reaching VERIFIED or on failure.
     */
    boolean checkInProgress;
    QueryStateHolder stateHolder;
    CTPackageQuery$CTQueryError lastError;
    PollingChecker pollingChecker;
    boolean retryScheduled;
    private final ApiOrderCheckCallback apiOrderCheckCallback;
    private final ApiOrderCheckCallback recheckCallback;
    private final ApiOrderSupportCallback supportCheckCallback;
    /**
     * Each request's Future is keyed by the callback that handles it, so cancelPending can cancel
     * them all. The fixed check callbacks are reused as keys, so a new request for the same state
     * replaces the older entry.
     */
    final Map<Object, Future<?>> pendingRequests;
    private final ResultCallback smsConfirmCallback;

    private CTPackageQuery(PackageQueryConfig config, PackageQueryCallback callback) {
        super(config, callback);
        // Two callbacks of the same class: the false one handles the check with the default key,
        // the true one the recheck with the stored key.
        apiOrderCheckCallback = new ApiOrderCheckCallback(this, false);
        recheckCallback = new ApiOrderCheckCallback(this, true);
        supportCheckCallback = new ApiOrderSupportCallback(this);
        pendingRequests = new HashMap<Object, Future<?>>();
        smsConfirmCallback = new SmsConfirmCallback(this);
        lastError = CTPackageQuery$CTQueryError.NO_ERROR;
        stateHolder = QueryStateHolder.getInstance();
    }

    public static CTPackageQuery getInstance(PackageQueryConfig config, PackageQueryCallback callback) {
        if (instance == null)
            instance = new CTPackageQuery(config, callback);
        return instance;
    }

    /**
     * 取得key后：以默认key开头则直接进入已验证状态，否则记录对应关系后重新检查
     */
    void onApiOrderKeyObtained() {
        assert !TextUtils.isEmpty(stateHolder.getToken()) && stateHolder.isKeyConfirmed();
        // A key that begins with the default key goes straight to VERIFIED. Any other key is
        // mapped from the default key in ApiOrderKeys and checked again in RECHECK_API_ORDER.
        if (stateHolder.getKey().startsWith(ApiOrderConfig.getDefaultKey())) {
            advanceTo(CTPackageQuery$CTQueryState.VERIFIED);
        } else {
            ApiOrderKeys.getInstance().put(ApiOrderConfig.getDefaultKey(), stateHolder.getKey());
            advanceTo(CTPackageQuery$CTQueryState.RECHECK_API_ORDER);
        }
    }

    /**
     * 查询失败时取消未完成的请求，并把错误通知给各回调
     */
    void onQueryFailed(CTPackageQuery$CTQueryError error) {
        checkInProgress = false;
        lastError = error;
        // Only a real error cancels tracked requests and stops the polling checker. With NO_ERROR
        // the callbacks are told and cleared, but pending work keeps running.
        if (lastError != CTPackageQuery$CTQueryError.NO_ERROR)
            cancelPending(true);
        if (resultCallback != null) {
            resultCallback.onResult(null, null, error);
            resultCallback = null;
        }
        notifyError(error);
        clearCallbacks();
        // lastError is reset after reporting, so the next check starts clean.
        lastError = CTPackageQuery$CTQueryError.NO_ERROR;
    }

    /**
     * 进入查询规定的下一个状态
     * @param state 将要进入的查询状态
     */
    void advanceTo(CTPackageQuery$CTQueryState state) {
        // The state is stored and announced before its action runs, so the action and anything it
        // triggers see the new state.
        applyState(state);
        runStateAction();
    }

    /**
     * 当电信的API通过验证后，通过查询实体中的查询结果回调函数接口，将当前保持的流量包数据
     * 传递出去；创建一个从服务器获取最新省份信息查询请求--如果queryListener接口已经设置；
     * 创建一个根据KEY从服务器获取用户流量包情况的查询请求，并保存请求--如果
     * verifyCallback接口已经设置。
     */
    private void startVerifiedQueries() {
        // Clearing the flag lets a later resumeQuery run again. The result callback receives the
        // key and province once and is then dropped.
        checkInProgress = false;
        if (resultCallback != null) {
            resultCallback.onResult(stateHolder.getKey(), stateHolder.getProvince(),
                    CTPackageQuery$CTQueryError.NO_ERROR);
            resultCallback = null;
        }
        // Each follow-up request starts only if its consumer is set. Both Futures are tracked so a
        // failure can cancel them.
        if (queryListener != null) {
            ProvinceQueryCallback ccb = new ProvinceQueryCallback(this);
            Future<?> req = CtApiRequests.queryProvince(stateHolder.getProvince(), ccb);
            pendingRequests.put(ccb, req);
        }
        if (verifyCallback != null) {
            VerifiedQueryCallback vcb = new VerifiedQueryCallback(this);
            Future<?> req = HttpService.getInstance().execute(
            		CtApiRequests.buildVerifiedQueryRequest(stateHolder.getToken()),
                    vcb);
            pendingRequests.put(vcb, req);
        }
    }

    /**
     * 按照查询的不同状态，采取不同的查询步骤：
     * 1.CHECK_API_ORDER：用默认key检查API订购；
     * 2.CHECK_API_ORDER_SUPPORTED：检查是否支持API订购；
     * 3.RECHECK_API_ORDER：用当前key重新检查API订购；
     * 4.CHECK_NEED_CONFIRM：通知需要用户确认；
     * 5.SEND_VERIFY_SMS_CONFIRMED：发送验证短信；
     * 6.START_POLLING_CHECK：创建并启动一个轮询检查器；
     * 7.VERIFIED：通过回调接口传出数据，并发起后续查询；
     *
     */
    private void runStateAction() {
        CTPackageQuery$CTQueryState state = stateHolder.getState();
        switch (state) {
            case CHECK_API_ORDER:
                Future<?> req = CtApiRequests.checkApiOrder(
                        ApiOrderConfig.getDefaultKey(), apiOrderCheckCallback);
                pendingRequests.put(apiOrderCheckCallback, req);
                break;
            case CHECK_API_ORDER_SUPPORTED:
                Future<?> req2 = HttpService.getInstance().execute(
                        CtApiRequests.buildApiOrderSupportRequest(""), supportCheckCallback);
                pendingRequests.put(supportCheckCallback, req2);
                break;
            case RECHECK_API_ORDER:
                Future<?> rcc = CtApiRequests.checkApiOrder(stateHolder.getKey(), recheckCallback);
                pendingRequests.put(recheckCallback, rcc);
                break;
            case CHECK_NEED_CONFIRM:
                notifyConfirm(state);
                break;
            case SEND_VERIFY_SMS_CONFIRMED:
                // The SMS send is not tracked in pendingRequests, so cancelPending cannot cancel
                // it.
                CtApiRequests.sendVerifySms(smsConfirmCallback);
                break;
            case START_POLLING_CHECK:
                // A checker is created only if none exists, so entering this state again keeps a
                // single checker. cancelPending quits it and clears the field.
                if (pollingChecker == null) {
                    pollingChecker = new PollingChecker(this, "CT Verify Polling Checker");
                    pollingChecker.start();
                }
                break;
            case VERIFIED:
                startVerifiedQueries();
            default:
                break;
        }
    }

    private void applyState(CTPackageQuery$CTQueryState state) {
        // Every state change clears lastError, whatever the previous step reported.
        lastError = CTPackageQuery$CTQueryError.NO_ERROR;
        stateHolder.setState(state);
        notifyStateChanged(state);
    }

    /**
     * Stops the checker, cancels every tracked request with interruption and empties the map. When
     * notify is true, lastError is reported to the callbacks before they are cleared.
     */
    private void cancelPending(boolean notify) {
        if (pollingChecker != null) {
            pollingChecker.quit();
            pollingChecker = null;
        }
        Iterator<Future<?>> iterator = pendingRequests.values().iterator();
        while (iterator.hasNext()) {
            Future<?> req = iterator.next();
            req.cancel(true);
        }
        pendingRequests.clear();
        if (notify)
            notifyError(lastError);
        clearCallbacks();
    }

    private void notifyError(CTPackageQuery$CTQueryError error) {
        if (resultCallback != null)
            resultCallback.onResult(null, null, error);
        if (queryListener != null)
            queryListener.onQueryCompleted(null, error);
        if (verifyCallback != null)
            verifyCallback.onResult(null, error);
    }

    final void clearCallbacks() {
        resultCallback = null;
        queryListener = null;
        verifyCallback = null;
    }

    @Override
    protected final void onConfirmResult(boolean confirmed) {
        // Confirmation advances only while the flow is still in CHECK_NEED_CONFIRM, so a late or
        // repeated confirm is ignored. A refusal cancels pending work and drops the callbacks
        // without reporting an error.
        if (confirmed) {
            if (stateHolder.getState() == CTPackageQuery$CTQueryState.CHECK_NEED_CONFIRM)
                advanceTo(CTPackageQuery$CTQueryState.SEND_VERIFY_SMS_CONFIRMED);
        } else {
            cancelPending(false);
        }
    }

    private void resumeQuery() {
        // In VERIFIED, every resume restarts the follow-up queries for whichever consumers are
        // set. In other states the current action runs at most once until checkInProgress is
        // cleared.
        if (stateHolder.getState() == CTPackageQuery$CTQueryState.VERIFIED)
            startVerifiedQueries();
        else {
            if (!checkInProgress) {
                lastError = CTPackageQuery$CTQueryError.NO_ERROR;
                runStateAction();
                checkInProgress = true;
            }
        }
    }

    @Override
    public final void setResultCallback(CtQueryResultCallback cb) {
        resultCallback = cb;
        resumeQuery();
    }

    @Override
    public final void setQueryListener(PackageQueryListener listener) {
        queryListener = listener;
        resumeQuery();
    }

    @Override
    public final void setVerifyCallback(CtPhoneQueryCallback vcb) {
        verifyCallback = vcb;
        resumeQuery();
    }

    @Override
    public final void release() {
    }

    @Override
    public final void handleSmsResponse(int resultCode, CtResultInfo info) {
        CtApiRequests.handleSmsResponse(resultCode, info);
    }

    @Override
    public final String getCurrentKey() {
        return stateHolder.getKey();
    }
}
