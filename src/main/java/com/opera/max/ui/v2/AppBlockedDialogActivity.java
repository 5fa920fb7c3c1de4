/*
 * Blocks or allows an app's traffic on cellular or Wi-Fi and tells the user about it, either as a
 * short toast or as a dialog activity that asks whether to allow the app. The static entry points
 * are called from outside; they share the class lock, the static visible flag and pendingApp with
 * the activity's lifecycle. While the dialog is on screen every entry point returns early.
 * launchAppBlocked and showPendingDialog store pendingApp before starting the activity, which
 * onCreate reads back. Toasts are rate-limited per app and per network type by ThrottleHelper.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.opera.max.ui.v2.dialogs.DialogActivityBase;
import com.opera.max.core.vpn.NetworkTypes;
import com.opera.max.web.AppFilter;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.AppInfo;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkListener;
import com.drarino.max.R;

import java.util.Set;

public class AppBlockedDialogActivity extends DialogActivityBase implements NetworkListener {

    /**
     * Keeps, for one network type, the elapsedRealtime at which each app id was last noticed. That
     * timestamp suppresses repeated toasts for 12 hours.
     */
    private static class ThrottleHelper {
        // the blocked-app notice for one app is shown at most once per 12 hours
        private static final long THROTTLE_INTERVAL = 12 * 3600 * 1000;

        /**
         * Lazily created per network type; reads and writes happen under the outer class lock,
         * since callers are synchronized static methods or a synchronized block.
         */
        private static ThrottleHelper cellularInstance;
        private static ThrottleHelper wifiInstance;

        private final Context appContext;
        private final boolean cellular;
        private final SparseArray<Long> lastShownTimes = new SparseArray<Long>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        private static ThrottleHelper getInstance(Context context, boolean cellular) {
            if (cellular && cellularInstance == null) {
                cellularInstance = new ThrottleHelper(context, true);
            }

            if (!cellular && wifiInstance == null) {
                wifiInstance = new ThrottleHelper(context, false);
            }

            return cellular ? cellularInstance : wifiInstance;
        }

        private ThrottleHelper(Context context, boolean cellular) {
            // The application context is kept because the instance outlives whichever activity or
            // service first asked for it.
            appContext = context.getApplicationContext();
            this.cellular = cellular;
        }

        /**
         * Records a remembered block: later checks go to showAppBlocked rather than the dialog,
         * and the timestamp starts the throttle window at once.
         */
        public void markShown(AppInfo appInfo) {
            appInfo.setBlockRemembered(cellular);
            lastShownTimes.put(appInfo.getId(), now());
            appInfo.setTemporarilyBlocked(true, cellular);
        }

        public boolean canShow(AppInfo appInfo) {
            Long lastShown = lastShownTimes.get(appInfo.getId());
            if (lastShown == null) return true;
            // With lastShown = 1,000 ms, this returns false until now reaches 43,201,000 ms.
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
            return now() >= (lastShown.longValue() + THROTTLE_INTERVAL);
        }

        /**
         * alreadyMarked true shows the toast only, leaving the timestamp and the temporary block
         * unchanged.
         */
        public void showDialog(final AppInfo appInfo, boolean alreadyMarked) {
            if (!alreadyMarked) lastShownTimes.put(appInfo.getId(), now());

            // The toast is posted to the main looper because callers may run on other threads. It
            // shows the same icon-and-text message as the dialog for 3,000 ms.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ActivityHelper.showToast(appContext, buildContentText(appContext, appInfo, cellular), TextView.BufferType.SPANNABLE,
                            getIconSize(appContext.getResources()), 3 * 1000);
                }
            });

            if (!alreadyMarked) appInfo.setTemporarilyBlocked(true, cellular);
        }

        private long now() {

            return SystemClock.elapsedRealtime();
        }

    }

    private static boolean visible;
    private static AppInfo pendingApp;

    private CheckBox rememberChoice;
    private TextView contentText;
    private boolean cellular;
    private boolean persistent;
    private AppInfo app;

    /**
     * For apps whose block is already remembered: shows a toast only if the throttle window has
     * passed and the filter policy wants a notice for this app id.
     */
    public synchronized static void showAppBlocked(Context context, AppInfo appInfo,
            AppFilter.FilterPolicy filterPolicy, boolean cellular) {
        assert (appInfo.isBlockRemembered(cellular));

        if (visible) return;

        ThrottleHelper throttle = ThrottleHelper.getInstance(context, cellular);
        if (throttle.canShow(appInfo) && filterPolicy.shouldNotify(appInfo.getId())) {
            throttle.showDialog(appInfo, false);
        }
    }

    /**
     * For apps without a remembered block: opens the dialog for the user to decide. NEW_TASK is
     * needed because context need not be an activity. Any failure to start is ignored, and
     * pendingApp stays set.
     */
    public synchronized static void launchAppBlocked(Context context, AppInfo appInfo,
            AppFilter.FilterPolicy filterPolicy, boolean cellular) {
        assert (!appInfo.isBlockRemembered(cellular));

        if (visible) return;

        if (filterPolicy.shouldNotify(appInfo.getId())) {
            pendingApp = appInfo;
            Intent intent = new Intent(context, AppBlockedDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cellular.network", cellular);
            try {
                context.startActivity(intent);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Opens a persistent dialog for the first app returned. No network extra is set, so onCreate
     * treats it as cellular.
     */
    public synchronized static void showPendingDialog(Context context) {
        if (visible) return;

        Set<AppInfo> appInfos = ApplicationManager.getInstance(context).getApps(3);
        if (!appInfos.isEmpty()) {
            pendingApp = appInfos.iterator().next();

            Intent intent = new Intent(context, AppBlockedDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentExtras.setPersistent(intent);
            context.startActivity(intent);
        }
    }

    public synchronized static void showPendingForNetwork(Context context, boolean cellular) {
        if (visible) return;

        Set<AppInfo> appInfos = ApplicationManager.getInstance(context).getApps(3);
        if (!appInfos.isEmpty()) {
            ThrottleHelper throttle = ThrottleHelper.getInstance(context, cellular);
            throttle.showDialog(appInfos.iterator().next(), true);
        }
    }

    /**
     * Reads pendingApp under the class lock so it matches what the static launchers wrote.
     */
    synchronized private static AppInfo updateTitle() {
        return pendingApp;
    }

    synchronized private static void setDialogVisible(boolean visible) {
        AppBlockedDialogActivity.visible = visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = updateTitle();
        // Finish at once if no app was stored, for example when the activity is recreated after
        // pendingApp was never set.
        if (app == null) {
            finish();
            return;
        }

        persistent = IntentExtras.isPersistent(getIntent());
        cellular = getIntent().getBooleanExtra("cellular.network", true);
        setTitle(getString(R.string.v2_app_name));
        setOkText(getString(R.string.v2_allow));
        setCancelText(getString(R.string.v2_dialog_app_blocked_dialog_button_left_text));
        // contentText is only assigned in createContentView, which must already have run by this
        // point.
        contentText.setText(buildContentText(this, app, cellular), TextView.BufferType.SPANNABLE);

        int iconSize = getIconSize(getResources());
        ActivityHelper.applyIconSize(contentText, iconSize);

        // a non-persistent dialog has to be answered with one of its buttons
        if (!persistent) setFinishOnTouchOutside(false);

        // Matched by removeListener in onDestroy, so the monitor does not hold a destroyed
        // activity.
        NetworkMonitor.getInstance(this).addListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.v2_dialog_app_blocked, container, false);
        contentText = (TextView) view.findViewById(R.id.v2_app_blocked_content_text);
        rememberChoice = (CheckBox) view.findViewById(R.id.v2_app_blocked_remember_user_choice_checkbox);
        return view;
    }

    @Override
    protected void onOK() {
        // A persistent dialog only informs; neither button changes blocking state.
        if (!persistent) {
            // Checked clears the block for good; unchecked lifts only the temporary block.
            if (rememberChoice.isChecked()) {
                app.setBlocked(false, cellular);
            } else {
                app.setTemporarilyBlocked(false, cellular);
            }
        }
        super.onOK();
    }

    @Override
    protected void onCancel() {
        if (!persistent) {
            if (rememberChoice.isChecked()) {
                // Remembers the block and starts the throttle window, so later events for this app
                // get the toast instead of the dialog.
                synchronized (AppBlockedDialogActivity.class) {
                    ThrottleHelper.getInstance(this, cellular).markShown(app);
                }
            } else {
                app.setTemporarilyBlocked(true, cellular);
            }
        }
        super.onCancel();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Visible only between onStart and onStop, so a dialog in the background no longer blocks
        // new notices.
        setDialogVisible(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        setDialogVisible(false);
    }

    @Override
    protected void onDestroy() {
        NetworkMonitor.getInstance(this).removeListener(this);

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHelper.animateFinish(this);
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // Stays open only while connected to the same kind of network. A cellular dialog closes
        // when Wi-Fi connects, because isCellular returns false, or when networkInfo is null.
        if (networkInfo != null && cellular == NetworkTypes.isCellular(networkInfo.getType())) return;

        if (!persistent) finish();
    }

    private static int getIconSize(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.v2_app_blocked_dialog_app_icon_size);
    }

    /**
     * Chooses the cellular or Wi-Fi message, then replaces the four-character placeholder with the
     * app icon. Without a placeholder the plain string is returned.
     */
    private static CharSequence buildContentText(Context context, AppInfo appInfo, boolean cellular) {
        String text = context.getString(cellular ? R.string.v2_dialog_app_blocked_dialog_content
                : R.string.v2_dialog_app_blocked_wifi_dialog_content);

        CharSequence content = text;

        final String placeholder = "%1$s";
        int appNamePos = text.indexOf(placeholder);
        if (appNamePos >= 0) {
            content = ActivityHelper.insertAppIcon(context, appInfo, text, appNamePos, placeholder.length(),
                    getIconSize(context.getResources()));
        }

        return content;
    }
}
