/*
 * Asks the user what to do when an app's network access is blocked. A static entry point stores
 * the app in pendingApp and opens the dialog, and the dialog instance later reads and clears that
 * same field. All access to pendingApp goes through the AppBlockedDialog class lock, which the
 * static synchronized methods also hold. The dialog closes itself when nothing is pending, when a
 * network rule event arrives, or when the network is lost or unsupported. Each button applies a
 * block or unblock on the current network type and reports it, using the SM_ variant while sleep
 * mode is active.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.BlockDialogChoice;
import com.opera.max.core.util.BlockSource;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.vpn.NetworkTypes;
import com.opera.max.web.AppFilter;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.NetworkRuleEvent;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.NetworkStateManager;
import com.opera.max.web.SleepModeManager;

public class AppBlockedDialog extends ConfirmDialog implements NetworkListener {

    /**
     * Shared between showIfBlocked and the dialog instance. It is set only by showIfBlocked and
     * cleared in onDestroy.
     */
    private static AppInfo pendingApp = null;

    /**
     * Returns true only when it requests the dialog. Nothing happens while the dialog is visible,
     * or when the uid differs from AppFilter's getStatus(3, true) value. If dialogs are disabled
     * for that uid, the app gets a toast and a session block on the current network type instead,
     * and the method returns false.
     */
    public synchronized static boolean showIfBlocked(Context context, AppInfo app) {
        // Ignore blocking request while the dialog is visible
        // or the app is not in the foreground
        if (!isVisible && app.getUid() == AppFilter.getInstance(context).getStatus(3, true)) {

            if (ApplicationManager.getInstance().getSettings().isDialogDisabled(app.getUid())) {
                //  Show blocking toast instead
                BlockingToastCounter.getInstance().showBlockingToast(context, app);
                app.setBlockedForSession(true, NetworkStateManager.getCurrentType());
            }
            else {
                pendingApp = app;
                BlockDialogActivity.showDialog(context, AppBlockedDialog.class);
                return true;
            }
        }

        return false;
    }

    /**
     * Set in onStart and cleared in onStop, so showIfBlocked ignores requests while a dialog is on
     * screen.
     */
    private static boolean isVisible = false;

    @InjectView(R.id.content)
    private TextView mContentView;

    @InjectView(R.id.no_more_prompt)
    private CheckBox mNoMorePrompt;

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container) {

        View base = inflater.inflate(R.layout.app_blocked_dialog, container, false);

        ButterKnife.inject(this, base);

        setOkText(this.getString(R.string.ok));
        setTitle(this.getString(R.string.turn_all_off_for_this_session));
        setCancelText(this.getString(R.string.turn_off_forever));

        return base;
    }

    @Override
    public final void releaseContent() {
        ButterKnife.reset(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Non-cancelable, so the dialog ends only through its buttons or the dismissDialog calls
        // in this class.
        this.setCancelable(false);

        // Both registrations are undone in onDestroy; without that, this instance would keep
        // receiving network and rule events after it is gone.
        NetworkMonitor.getInstance().addListener(this);
        EventBus.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        String appName;
        synchronized (AppBlockedDialog.class) {
            // Nothing is pending, for example after an earlier instance's onDestroy cleared the
            // field, so there is nothing to show.
            if (pendingApp == null) {
                dismissDialog();
                return;
            }

            appName = pendingApp.getName();
        }

        // Example: with sleep mode off on a MOBILE network, connection_blocked is formatted with
        // the app name and 2/3/4G. Any other network type gives WiFi instead.
        int contentRes = (SleepModeManager.getInstance().isActive()) ? R.string.sleep_connection_blocked
                : R.string.connection_blocked;

        getActivity();
        mContentView.setText(getResources().getString(contentRes, appName,
                NetworkStateManager.getCurrentType() == NetworkType.MOBILE ? "2/3/4G"
                        : "WiFi"));
    }

    @Override
    public void onDestroy() {
        // Cleared before unregistering, so the helpers' null checks turn any late call into a
        // no-op.
        clearPendingApp();
        EventBus.unregister(this);
        NetworkMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Any network rule event closes the dialog while an app is pending, and no choice is applied.
     */
    public void onEventMainThread(NetworkRuleEvent e) {
        synchronized (AppBlockedDialog.class) {
            if (pendingApp != null) {
                dismissDialog();
            }
        }
    }

    /**
     * With the box ticked, the app is blocked forever and also for the session, which gives two
     * reports. With it unticked, only the session block is applied.
     */
    @Override
    protected void onCancel() {
        if ( mNoMorePrompt.isChecked() ){
            blockForever();
        }
        blockForSession();

        super.onCancel();
    }

    @Override
    protected void onOK() {
        // With the box ticked, the app is unblocked permanently on the current network type. With
        // it unticked, it is unblocked for this session only.
        if ( mNoMorePrompt.isChecked() ){
            synchronized (AppBlockedDialog.class) {
                if (pendingApp != null) {
                    getActivity();
                    NetworkType netType = NetworkStateManager.getCurrentType();
                    pendingApp.setBlocked(false, netType);

                    UiEventReporter.reportBlockDialogChoice(
                            SleepModeManager.getInstance().isActive()
                                    ? BlockDialogChoice.SM_UNBLOCK
                                    : BlockDialogChoice.UNBLOCK
                    );

                    pendingApp.getName();
                    // The first argument is whether the app stays blocked on mobile data, that is,
                    // whether it was unblocked on another network.
                    UiEventReporter.reportAppMobileBlocked(
                            netType != NetworkType.MOBILE,
                            BlockSource.BLOCKED_DIALOG.name());
                }
            }
        } else {
            unblockForSession();
        }

        super.onOK();
    }

    private static synchronized void clearPendingApp() {
        pendingApp = null;
    }

    /**
     * Each helper re-checks pendingApp under the class lock, because onDestroy can clear it at any
     * point.
     */
    private synchronized void unblockForSession() {
        synchronized (AppBlockedDialog.class) {
            if (pendingApp != null) {
                getActivity();
                NetworkType netType = NetworkStateManager.getCurrentType();
                pendingApp.setBlockedForSession(false, netType);

                UiEventReporter.reportBlockDialogChoice(
                        SleepModeManager.getInstance().isActive()
                                ? BlockDialogChoice.SM_UNBLOCK_FOR_SESSION
                                : BlockDialogChoice.UNBLOCK_FOR_SESSION
                );
            }
        }
    }

    private synchronized void blockForSession() {
        synchronized (AppBlockedDialog.class) {
            if (pendingApp != null) {
                getActivity();
                NetworkType netType = NetworkStateManager.getCurrentType();
                pendingApp.setBlockedForSession(true, netType);

                UiEventReporter.reportBlockDialogChoice(
                        SleepModeManager.getInstance().isActive()
                                ? BlockDialogChoice.SM_BLOCK_FOR_SESSION
                                : BlockDialogChoice.BLOCK_FOR_SESSION
                );
            }
        }
    }

    private synchronized void blockForever() {
        synchronized (AppBlockedDialog.class) {
            if (pendingApp != null) {
                getActivity();
                NetworkType netType = NetworkStateManager.getCurrentType();

                pendingApp.blockForever(netType);

                UiEventReporter.reportBlockDialogChoice(
                        SleepModeManager.getInstance().isActive()
                                ? BlockDialogChoice.SM_BLOCK_FOREVER
                                : BlockDialogChoice.BLOCK_FOREVER
                );
            }
        }
    }

    /**
     * Closes the dialog on a null NetworkInfo or on a type that NetworkTypes rejects; a supported
     * type leaves it open.
     */
    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
        if (networkInfo == null ||
                !NetworkTypes.isSupported(networkInfo.getType())) {
            dismissDialog();
        }
    }
}
