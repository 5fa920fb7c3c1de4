/*
 * Tracks whether background data looks restricted and tells registered listeners when that
 * changes, using one flag returned by isRestricted and a second flag that isRestrictedFor returns
 * for mobile networks. refresh is the entry point: with a false argument it clears restriction at
 * once from the active network type, and with true it first applies guards (recent network change,
 * filter disabled, call in progress, weak Wi-Fi) and then sends an asynchronous HEAD request whose
 * non-200 result marks restriction. The request runs on the AsyncTask thread pool, and its result
 * comes back through RequestCallback in onPostExecute, where updateState changes the flags under
 * the instance lock and dispatches listeners. The 60-second settle window only works if network
 * changes are fed to onNetworkInfoChanged.
 */
package com.opera.max.web;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.EventDispatcher;
import com.opera.max.statistics.BgRestrictionEvent;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.util.DeviceInfo;
import com.opera.max.util.HandlerRegistry;
import com.opera.max.util.HandlerUtils;
import com.opera.max.core.util.IoUtils;
import com.opera.max.util.PayloadHandler;

import java.io.Closeable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Detects whether background data is restricted by probing the active network.
 */
public class BgDataRestrictionManager implements EventDispatcher.ForegroundListener {
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still build only one
     * instance.
     */
    private static BgDataRestrictionManager sInstance;

    /**
     * True while a probe is in flight, so probeConnection starts at most one request at a time;
     * both callback paths clear it.
     */
    private boolean mProbing = false;
    private boolean mRestricted;
    /**
     * Changed only when updateState's second argument is true, and returned by isRestrictedFor for
     * mobile networks.
     */
    private boolean mRestrictedOnWifi;
    /**
     * Wall-clock time of the last network type change or disconnect; refresh(true) does nothing
     * within 60 seconds of it.
     */
    private long mLastChangeTime;
    /**
     * Starts at -1 so the first reported network is treated as a change.
     */
    private int mLastNetworkType = -1;
    private final ConnectivityManager mConnectivityManager;

    /**
     * Holds each listener wrapped in a ListenerCallback; updateState runs them all through
     * dispatchAll.
     */
    private final HandlerRegistry mListeners = new HandlerRegistry();
    private final EventDispatcher mForegroundMonitor = EventDispatcher.getInstance();

    public synchronized static BgDataRestrictionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BgDataRestrictionManager(context);
        }

        return sInstance;
    }

    /**
     * Returns null when no activity resolves the intent, so callers must check. NEW_TASK allows
     * starting it from a non-activity context, and NO_HISTORY with EXCLUDE_FROM_RECENTS keeps the
     * screen out of the back stack and recents.
     */
    public static Intent createSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            intent = null;
        }

        return intent;
    }

    public static PendingIntent createSettingsPendingIntent(Context context) {
        Intent intent = createSettingsIntent(context);
        // Request code 0 and no flags; null is passed through when the settings screen does not
        // resolve.
        return intent != null ? PendingIntent.getActivity(context, 0, intent, 0) : null;
    }

    private BgDataRestrictionManager(Context context) {
        mForegroundMonitor.addForegroundListener(this);
        mConnectivityManager = (ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Register BroadcastReceiver for guide ui
        context.registerReceiver(new GuideStateReceiver(), GuideStateReceiver.createFilter());
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * A null info (no network) restarts the timer but keeps the last type, so reconnecting to the
     * same type does not restart it again. Example: Wi-Fi seen at 0 s, then mobile at 10 s, gives
     * mLastChangeTime = 10 s, so probing is allowed from 70 s.
     */
    public void onNetworkInfoChanged(NetworkInfo info) {
        if (info == null || info.getType() != mLastNetworkType) {
            mLastChangeTime = System.currentTimeMillis();
            if (info != null) {
                mLastNetworkType = info.getType();
            }
        }
    }

    /**
     * With true, each guard below returns silently without touching state; with false none of them
     * apply and restriction is cleared immediately.
     */
    public void refresh(boolean param) {
        HandlerUtils.trace("BgDataRestrictionMgr");

        if (param) {
            // Example: change at 100000 ms and refresh at 130000 ms gives 30000 < 60000, so
            // nothing happens.
            if (System.currentTimeMillis() - mLastChangeTime < 60 * 1000) {
                return;
            }
            if (!AppFilter.getInstance(BoostApplication.getInstance()).isEnabled()) {
                return;
            }
            // Any ringing or off-hook state skips the probe.
            if (DeviceInfo.getTelephonyManager().getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return;
            }

            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            // On Wi-Fi, signal levels below 2 skip the probe, so a failure caused by weak signal
            // is not recorded as restriction.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                int signalLevel = DeviceInfo.getWifiSignalLevel(BoostApplication.getInstance());
                if (signalLevel < 2) {
                    return;
                }
            }
        }

        applyRestriction(param);
    }

    /**
     * With deep true and no active network nothing changes; with deep false restriction is
     * cleared, and the second flag is cleared too when the network is mobile.
     */
    private void applyRestriction(boolean deep) {
        NetworkInfo network = mConnectivityManager.getActiveNetworkInfo();
        if (deep) {
            if (network != null) {
                probeConnection();
            }
        } else {
            updateState(false, network != null && network.getType() == ConnectivityManager.TYPE_MOBILE, 3);
        }
    }

    private void probeConnection() {
        if (!mProbing) {
            mProbing = true;
            // Success only clears mProbing. Failure reads the active network again at callback
            // time, so a network lost meanwhile leaves the state unchanged; otherwise restriction
            // is set with cause 3.
            new HeadRequestTask().execute("HEAD", "http://m.baidu.com", new RequestCallback() {
                @Override
                public void onSuccess() {
                    mProbing = false;
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    mProbing = false;
                    NetworkInfo network = mConnectivityManager.getActiveNetworkInfo();
                    if (network != null) {
                        updateState(true, network.getType() == ConnectivityManager.TYPE_MOBILE, 3);
                    }
                }
            });
        }
    }

    /**
     * Sets mRestricted to status, and mRestrictedOnWifi only when the second argument is true. If
     * either flag changed, an event is reported only when becoming restricted, and then every
     * listener is dispatched. Example: status true with the second argument false changes only
     * mRestricted.
     */
    private synchronized void updateState(boolean status, boolean wifi, int cause) {
        boolean changed = false;
        if (mRestricted != status) {
            mRestricted = status;
            changed = true;
        }

        if (wifi && mRestrictedOnWifi != status) {
            mRestrictedOnWifi = status;
            changed = true;
        }

        if (changed) {
            if (status) {
                OupengStatsReporter.getInstance().report(new BgRestrictionEvent(cause));
            }
            mListeners.dispatchAll();
        }
    }

    public synchronized boolean isRestricted() {
        return mRestricted;
    }

    /**
     * Same value as isRestricted.
     */
    public boolean isRestrictedNow() {
        return isRestricted();
    }

    /**
     * Parses as (info is mobile) ? mRestrictedOnWifi : mRestricted, so null and non-mobile
     * networks get the overall flag.
     */
    public synchronized boolean isRestrictedFor(NetworkInfo info) {
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? mRestrictedOnWifi
                : mRestricted;
    }

    public void addListener(RestrictionListener listener) {
        mListeners.register(new ListenerCallback(listener));
    }

    public void removeListener(RestrictionListener listener) {
        mListeners.unregister(listener);
    }

    public static interface RestrictionListener {
        public void onRestrictionChanged();
    }

    /**
     * Carries the outcome from the background thread to onPostExecute.
     */
    private static class RequestResult {
        private final int statusCode;
        private final Throwable error;
        private final RequestCallback callback;

        RequestResult(int code, Throwable error, RequestCallback callback) {
            this.statusCode = code;
            this.error = error;
            this.callback = callback;
        }

        /**
         * Only HTTP 200 counts as success; any other code, such as 204, 404, or the 0 set on
         * exceptions, goes to onFailure.
         */
        void dispatch() {
            if (callback != null) {
                if (statusCode == 200) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(statusCode, error);
                }
            }
        }
    }

    private static class HeadRequestTask extends AsyncTask<Object, Void, RequestResult> {
        @Override
        protected RequestResult doInBackground(Object... args) {
            return performRequest(args);
        }

        @Override
        protected void onPostExecute(RequestResult result) {
            handleResult(result);
        }

        /**
         * THREAD_POOL_EXECUTOR runs the probe in parallel rather than queuing it behind other
         * AsyncTasks on the serial default.
         */
        public void execute(String method, String url, RequestCallback callback) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, method, url, callback);
        }

        /**
         * The argument order must be method, url, callback, matching execute, or the casts throw.
         */
        protected RequestResult performRequest(Object... args) {
            String method = (String)args[0];
            String urlString = (String)args[1];
            RequestCallback callback = (RequestCallback)args[2];

            HttpURLConnection connection = null;
            int statusCode = 0;
            Throwable error = null;

            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestProperty("X-Bpv", "true");
                // An empty method leaves HttpURLConnection's default GET.
                if (!TextUtils.isEmpty(method)) {
                    connection.setRequestMethod(method);
                }
                // One-second timeouts make a slow network count as failure with status 0.
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                statusCode = connection.getResponseCode();
            } catch (Throwable e) {
                error = e;
                statusCode = 0;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }

                IoUtils.closeQuietly((Closeable)null);
            }

            return new RequestResult(statusCode, error, callback);
        }

        protected void handleResult(RequestResult result) {
            super.onPostExecute(result);

            // A null result dispatches nothing, leaving mProbing set.
            if (result != null) {
                result.dispatch();
            }
        }
    }

    private static interface RequestCallback {
        void onSuccess();

        void onFailure(int statusCode, Throwable error);
    }

    private static class ListenerCallback extends PayloadHandler {
        public ListenerCallback(RestrictionListener listener) {
            super(listener);
        }

        @Override
        protected void handle() {
            ((RestrictionListener)getPayload()).onRestrictionChanged();
        }
    }

    /**
     * Stores the boolean extra of broadcasts with this action in a static flag that isGuideRunning
     * reads; a missing extra sets it to false. The manager's constructor registers it.
     */
    public static class GuideStateReceiver extends BroadcastReceiver {
        public static final String GUID_RUNNING_ACTION = "com.opera.max.ui.v6.bgprotection.BgProtectionGuideActivity";
        private static final String EXTRA_GUIDE_RUNNING = "guide_running";

        private static boolean sGuideRunning = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            sGuideRunning = intent.getBooleanExtra(EXTRA_GUIDE_RUNNING, false);
        }

        public static boolean isGuideRunning() {
            return sGuideRunning;
        }

        static IntentFilter createFilter() {
            return new IntentFilter(GUID_RUNNING_ACTION);
        }
    }
}
