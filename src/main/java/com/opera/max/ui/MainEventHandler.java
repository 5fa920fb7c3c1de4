/*
 * Acts as the single application-wide handler that connects core services to the UI and answers
 * global events with toasts, notifications and dialogs. initialize does its setup only once: it
 * registers the instance with EventBus, records the starting sleep-mode state, installs listeners
 * on the VPN approval, download, turbo and update services, sets app alias names and starts an
 * ApnGuideController. After that, each onEventMainThread overload handles one event type, and
 * several of the ones that open UI first ask canShowDialogs, which reads the dialog-suppression
 * setting. The update listener keeps its own progress notification and shares the "PROMPT_DIALOG"
 * fragment tag between the update, offline and error dialogs.
 */
package com.opera.max.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import java.util.concurrent.Callable;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.AppManager;
import com.opera.max.core.traffic_package.sms.SmsSendFailedEvent;
import com.opera.max.core.upgrade.UpdateProfileEntity;
import com.opera.max.core.upgrade.StoreUpgradeManager;
import com.opera.max.core.upgrade.StoreUpgradeListener;
import com.opera.max.core.upgrade.UpdateManager;
import com.opera.max.core.upgrade.UpdateListener;
import com.opera.max.core.download.DownloadController;
import com.opera.max.core.download.DownloadListener;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.FragmentUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.util.UpdateDialogChoice;
import com.opera.max.core.vpn.VpnEvent;
import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.vpn.VpnStopResultEvent;
import com.opera.max.core.web.AppBlockedEvent;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.MessageConfirmEvent;
import com.opera.max.core.web.SavingController;
import com.opera.max.web.SleepModeManager;
import com.opera.max.web.SleepModeSettingsChangedEvent;
import com.opera.max.core.web.SleepModeUpdateEvent;
import com.opera.max.core.web.DownloadInfo;
import com.opera.max.core.web.TurboCoordinator;
import com.opera.max.core.web.TurboListener;
import com.opera.max.core.web.UiVisibilityEvent;
import com.opera.max.core.web.VpnConflictEvent;
import com.opera.max.core.web.VpnStartFailedEvent;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.flowin.FloWinManager;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v2.VpnApprovalActivity;
import com.opera.max.ui.v2.VpnNotSupportedActivity;
import com.opera.max.ui.v5.AppBlockedDialog;
import com.opera.max.ui.v5.DialogResult;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.DialogResultListener;
import com.opera.max.ui.v5.DownloadAppConfirmDialog;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.MessageConfirmDialog;
import com.opera.max.ui.v5.SafeDownloadConfirmDialog;
import com.opera.max.ui.v5.UpdateDialog;
import com.opera.max.ui.v5.UpdateRelatedDialog;
import com.opera.max.ui.v5.UpdateStartGuide;
import com.opera.max.ui.v5.VpnConflictDialog;
import com.opera.max.ui.v5.VpnStartFailedDialog;

// Global event handlers.
public final class MainEventHandler {
    /**
     * Created eagerly when the class loads. getInstance hands out this one object, and the private
     * constructor blocks any other.
     */
    private static MainEventHandler instance = new MainEventHandler();

    /**
     * Set by the first initialize so that later calls skip all setup. It is never cleared, so the
     * listeners are installed once for the life of this instance.
     */
    private boolean initialized;

    /**
     * Sleep-mode state read in initialize and recorded again on each settings change.
     */
    private boolean sleepModeOn;

    /**
     * Resource strings read once in initialize from the application context.
     */
    private String firstText;
    private String secondText;
    private String thirdText;
    private String fourthText;

    /** Offers the APN guide on a WAP APN; made in initialize. */
    private ApnGuideController apnGuideController;

    /**
     * Returns the shared instance. No event reaches it until initialize has registered it with
     * EventBus.
     */
    public static MainEventHandler getInstance() {
        return instance;
    }

    private MainEventHandler() {

    }

    /**
     * Repeated calls do nothing. Registration with EventBus comes first, before the listeners
     * below are installed. initialized is set right after it, so a second call made while setup is
     * still running also returns at once.
     */
    public void initialize() {
        if (!initialized) {
            EventBus.register(this);
            initialized = true;

            // Baseline for the settings-change handler, which cancels the sleep-mode notification
            // only on an on-to-off change.
            sleepModeOn = SleepModeManager.getInstance().isEnabled();

            // The application context is captured once and reused by the listeners below, so none
            // of them holds an activity.
            final Context appContext = BoostApplication.getAppContext();

            firstText = appContext.getResources().getString(R.string.main_event_handler_0146);
            secondText = appContext.getResources().getString(R.string.seek_bar_0147);
            thirdText = appContext.getResources().getString(R.string.main_event_handler_0148);
            fourthText = appContext.getResources().getString(R.string.main_event_handler_0149);

            // The provider builds a fresh approval intent on every call instead of storing one.
            SavingController.setApprovalIntentProvider(new Callable<Intent>() {
                @Override
                public Intent call() throws Exception {
                    return VpnApprovalActivity.createIntent(appContext);
                }
            });

            ApplicationManager appManager = ApplicationManager.getInstance();
            appManager.setShareSuffix(appContext.getResources().getString(R.string.DREAM_URL_SHARE_SUFFIX));

            // Each negative id gets its own display name. The same -3 is passed to
            // DataRange.create in ApnGuideController.
            appManager.setAppAliasName(-3,
                    appContext.getResources().getString(R.string.DREAM_SYSTEM_APP_NAME));
            // The controller subscribes its traffic query in its constructor, so the APN check
            // starts as soon as this line runs. The field keeps a reference to it.
            apnGuideController = new ApnGuideController();

            appManager.setAppAliasName(-1,
                    appContext.getResources().getString(R.string.DREAM_ALL_APPLICATION_TEXT));

            appManager.setAppAliasName(-2,
                    appContext.getResources().getString(R.string.DREAM_OTHER_APPLICATION_TEXT));

            // Download events map to short toasts. The exception is a pending confirmation, which
            // opens DownloadAppConfirmDialog through DialogActivity because only the application
            // context is at hand.
            DownloadController.getInstance().setListener(new DownloadListener() {

                @Override
                public void onStarted() {
                    Toast.makeText(appContext, R.string.MSG_DOWNLOAD_STARTED, Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onQueuedMobile() {
                    Toast.makeText(appContext, R.string.MSG_DOWNLOAD_QUEUE_NOTIFICATION,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUnsupported() {
                    Toast.makeText(appContext, R.string.MSG_DOWNLOAD_UNSUPPORTED,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPendingConfirm() {
                    DialogActivity.showDialog(BoostApplication.getAppContext(),
                            DownloadAppConfirmDialog.class);
                }
            });

            TurboCoordinator.getInstance().setListener(new TurboListener() {

                @Override
                public void onSafeDownloadQuery(int scenario, DownloadInfo turboConfig) {
                    // Only the extras of this built intent are passed on, so DialogActivity gets
                    // the scenario and config as its bundle.
                    Intent intent = SafeDownloadConfirmDialog.createIntent(scenario,
                            turboConfig);

                    DialogActivity.startDialog(BoostApplication.getAppContext(),
                            SafeDownloadConfirmDialog.class,
                            intent.getExtras());
                }
            });

            UpdateManager upgradeManager = UpdateManager.getInstance();
            if (upgradeManager instanceof UpdateManager) {
                ((UpdateManager) upgradeManager).setListener(
                        new UpdateListener() {
                            // Progress notification for the current download. The first
                            // onDownloadStarted creates it, onDownloadProgress updates it, and
                            // onDownloadFinished resets it to null so the next download gets a new
                            // one.
                            private Notification notification;

                            @Override
                            public void onDownloadStarted(UpdateProfileEntity profile) {
                                // A repeated start callback during the same download reuses the
                                // existing notification instead of posting a second one.
                                if (notification == null) {
                                    notification = BoostNotificationManager.showUpgradeNotification(BoostApplication
                                                    .getAppContext(), profile.getTitle(), profile.getContent(),
                                            false);
                                }
                            }

                            @Override
                            public void onUpdateAvailable(UpdateProfileEntity profile) {
                                // While dialogs are suppressed, no notification is posted either.
                                if (!canShowDialogs()) {
                                    return;
                                }

                                Context application = BoostApplication.getAppContext();

                                // With a profile, its title and content are shown. With a null
                                // profile, the app's own label is the title, the content is empty
                                // and the last argument changes to true.
                                if (profile != null) {
                                    BoostNotificationManager.showUpgradeNotification(
                                            application,
                                            profile.getTitle(), profile.getContent(), false);
                                } else {
                                    PackageManager pm = application.getPackageManager();
                                    CharSequence title = application.getApplicationInfo()
                                            .loadLabel(pm);
                                    String content = "";
                                    BoostNotificationManager
                                            .showUpgradeNotification(application, title, content, true);
                                }
                            }

                            // Removes any dialog already under the "PROMPT_DIALOG" tag before
                            // adding the new one, so an offline or error prompt, which use the
                            // same tag, is replaced rather than left under the update dialog.
                            // commitAllowingStateLoss lets the removal go through even after the
                            // activity has saved its state.
                            @Override
                            public void showUpdateDialog(final UpdateProfileEntity profile) {
                                if (MainActivity.getInstance() != null) {
                                    FragmentManager fm = MainActivity.getInstance()
                                            .getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    Fragment f = fm.findFragmentByTag("PROMPT_DIALOG");
                                    if (f != null) {
                                        ft.remove(f);
                                    }
                                    ft.commitAllowingStateLoss();
                                }
                                UpdateDialog updateDialog = new UpdateDialog();
                                updateDialog.setProfile(profile);
                                updateDialog.setCallback(new DialogResultListener() {
                                    @Override
                                    public boolean onDialogResult(DialogResult which) {
                                        // OK starts the update with this profile and reports
                                        // UPDATE. Cancel and an outside touch both report NOTNOW.
                                        // Any other result reports nothing.
                                        switch (which) {
                                            case OK_CLICKED:
                                                UpdateManager.getInstance()
                                                        .startUpdate(true,
                                                                profile);
                                                UiEventReporter.reportUpdateDialogChoice(UpdateDialogChoice.UPDATE);
                                                break;
                                            case CANCEL_CLICKED:
                                            case OUTSIDE_TOUCHED:
                                                UiEventReporter.reportUpdateDialogChoice(UpdateDialogChoice.NOTNOW);
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                // The show is reported before the MainActivity check below, so it
                                // is counted even when no activity is available to display the
                                // dialog.
                                UiEventReporter.reportUpdateDialogShow();
                                if (MainActivity.getInstance() != null) {
                                    FragmentUtils.showDialog(MainActivity.getInstance()
                                                    .getFragmentManager(),
                                            updateDialog, "PROMPT_DIALOG");
                                }
                            }

                            @Override
                            public void onReadyToInstall(UpdateProfileEntity profile) {
                                Context application1 = BoostApplication.getAppContext();

                                BoostNotificationManager
                                        .showUpgradeInstallNotification(application1,
                                                profile.getTitle(), profile.getContent());
                            }

                            @Override
                            public void onInstallFailed() {
                                Context application = BoostApplication.getAppContext();
                                ToastUtils.show(application,
                                        application.getResources().getString(R.string.UPDATE_INSTALL_FAILED),
                                        Toast.LENGTH_SHORT);
                            }

                            // Both flag callbacks use the "upgrade" key, so enable and clearFlags
                            // act on the same notifier entry.
                            @Override
                            public void onUpgradeFlagSet() {
                                NotifierManager.getInstance().enable("upgrade");
                            }

                            @Override
                            public void onUpgradeFlagCleared() {
                                NotifierManager.getInstance()
                                        .clearFlags("upgrade");
                            }

                            @Override
                            public void onDownloadFinished() {
                                notification = null;
                            }

                            @Override
                            public void onUpgradeStarted() {
                                BoostNotificationManager
                                        .showUpgradeStartedNotification(BoostApplication.getAppContext());
                            }

                            // Passes the stored notification. It is null if no onDownloadStarted
                            // came first, or after onDownloadFinished has run.
                            @Override
                            public void onDownloadProgress(int progress) {
                                Context application = BoostApplication.getAppContext();
                                BoostNotificationManager
                                        .updateUpgradeProgress(application, notification,
                                                progress);
                            }

                            @Override
                            public void onDownloaded() {
                                Context application = BoostApplication.getAppContext();
                                ToastUtils.show(application,
                                        application.getResources().getString(R.string.UPDATE_DOWNLOADED),
                                        Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onInstallStarted() {
                                Context application = BoostApplication.getAppContext();
                                ToastUtils.show(application,
                                        application.getResources().getString(R.string.UPDATE_INSTALL),
                                        Toast.LENGTH_SHORT);
                            }

                            // The install guide uses its own "UPDATE_DIALOG" tag, so
                            // hideInstallGuide can find and remove just this dialog without
                            // touching a "PROMPT_DIALOG" one.
                            @Override
                            public void showInstallGuide() {
                                UpdateStartGuide updateStartGuide = new UpdateStartGuide();
                                Context application = BoostApplication.getAppContext();
                                DialogFragment guideDialog = updateStartGuide
                                        .setMessage(application.getText(
                                                R.string.UPDATE_INSTALL));
                                if (MainActivity.getInstance() != null) {
                                    FragmentUtils.showDialog(MainActivity.getInstance()
                                            .getFragmentManager(), guideDialog,
                                            "UPDATE_DIALOG");
                                }
                            }

                            @Override
                            public void hideInstallGuide() {
                                if (MainActivity.getInstance() != null) {
                                    FragmentManager fm = MainActivity.getInstance()
                                            .getFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    Fragment f = fm.findFragmentByTag(
                                            "UPDATE_DIALOG");
                                    if (f != null) {
                                        ft.remove(f);
                                    }
                                    ft.commitAllowingStateLoss();
                                }
                            }

                            // An up-to-date result is announced only when dialogs are not
                            // suppressed.
                            @Override
                            public void onUpToDate() {
                                Context application = BoostApplication.getAppContext();
                                if (canShowDialogs()) {
                                    BoostNotificationManager
                                            .showUpToDateNotification(application);
                                }
                            }

                            // The offline and error prompts differ only in their message string.
                            // Both go under the "PROMPT_DIALOG" tag that showUpdateDialog clears.
                            @Override
                            public void onNetworkOffline() {
                                UpdateRelatedDialog dialog = new UpdateRelatedDialog();
                                String messagePrompt = BoostApplication.getAppContext()
                                        .getString(R.string.UPDATE_NETWORK_OFFLINE);
                                dialog = dialog.setMessage(messagePrompt);
                                // Without a MainActivity, the built dialog is dropped and nothing
                                // is shown.
                                if (MainActivity.getInstance() != null) {
                                    FragmentUtils.showDialog(MainActivity.getInstance()
                                                    .getFragmentManager(),
                                            dialog, "PROMPT_DIALOG");
                                }
                            }

                            @Override
                            public void onNetworkError() {
                                UpdateRelatedDialog dialog = new UpdateRelatedDialog();
                                String messagePrompt = BoostApplication.getAppContext()
                                        .getString(R.string.UPDATE_NETWORK_ERROR);
                                dialog = dialog.setMessage(messagePrompt);
                                if (MainActivity.getInstance() != null) {
                                    FragmentUtils.showDialog(MainActivity.getInstance()
                                                    .getFragmentManager(),
                                            dialog, "PROMPT_DIALOG");
                                }
                            }
                        });
            } else if ((Object) upgradeManager instanceof StoreUpgradeManager) {
                ((StoreUpgradeManager) (Object) upgradeManager).setListener(
                        new StoreUpgradeListener() {
                            // Store upgrades only post notifications, and no dialog is shown for
                            // them.
                            @Override
                            public void onStoreUpgradeStarted() {
                                Context application1 = BoostApplication.getAppContext();
                                BoostNotificationManager.showStoreUpgradeStartedNotification(application1);
                            }

                            @Override
                            public void onStoreUpgradeAvailable(String storeName, String appName) {
                                Context application1 = BoostApplication.getAppContext();
                                BoostNotificationManager.showStoreUpgradeNotification(application1,
                                        storeName, appName);
                            }
                        });
            }
        }
    }

    /**
     * Single gate for dialog-style UI: it returns false while AppSettings reports dialogs as
     * suppressed. It is static and package-private, so the anonymous update listener can call it
     * directly.
     */
    static boolean canShowDialogs() {
        return !AppSettings.getInstance().isDialogSuppressed();
    }

    /**
     * Does nothing while dialogs are suppressed. Otherwise it passes the event's app to
     * AppBlockedDialog.showIfBlocked.
     */
    public void onEventMainThread(AppBlockedEvent event) {
        if (!canShowDialogs()) {
            return;
        }

        AppBlockedDialog.showIfBlocked(BoostApplication.getAppContext(), event.app);
    }

    public void onEventMainThread(VpnStartFailedEvent event) {

        // The task waits 500 ms. Both the suppression gate and the VPN state are read when the
        // task runs, not when the event arrives, so a VPN that comes up within that half second
        // produces no UI.
        DelayedTasks.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!canShowDialogs()) {
                    return;
                }

                if (!VpnStateManager.getInstance().isRunning()) {
                    // A supported device gets the failure dialog, while an unsupported one gets
                    // the separate not-supported activity.
                    if (event.supported) {
                        DialogActivity.showDialog(BoostApplication.getAppContext(), VpnStartFailedDialog.class);
                    } else {
                        VpnNotSupportedActivity.start(BoostApplication.getAppContext());
                    }
                }
            }
        }, 500L);

    }

    /**
     * Like the start-failure dialog, the conflict dialog is opened through DialogActivity with the
     * application context, and only when dialogs are allowed.
     */
    public void onEventMainThread(VpnConflictEvent event) {
        if (!canShowDialogs()) {
            return;
        }

        DialogActivity.showDialog(BoostApplication.getAppContext(), VpnConflictDialog.class);
    }


    /**
     * Becoming visible always cancels the sleep-mode notification, even while dialogs are
     * suppressed. Becoming hidden shows it only when dialogs are allowed, sleep mode is enabled
     * and the first-run experience flag is set.
     */
    public void onEventMainThread(UiVisibilityEvent event) {
        if (event.visible) {
            BoostNotificationManager.cancelSleepModeNotification(BoostApplication.getAppContext());
        } else {
            if (!canShowDialogs()) {
                return;
            }

            if (SleepModeManager.getInstance().isEnabled()
                    && AppManager.getInstance().getBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN)) {
                BoostNotificationManager.showSleepModeNotification(BoostApplication.getAppContext());
            }
        }
    }

    /**
     * Compares against the stored state so it acts only on a change. On to off cancels the
     * notification, while off to on shows nothing here, because the notification is posted when
     * the UI is hidden. The stored value is updated in every case.
     */
    public void onEventMainThread(SleepModeSettingsChangedEvent event) {
        boolean sleepModeNow = SleepModeManager.getInstance().isEnabled();

        if (sleepModeOn && !sleepModeNow) {
            BoostNotificationManager.cancelSleepModeNotification(BoostApplication.getAppContext());
        }
        sleepModeOn = sleepModeNow;
    }

    public void onEventMainThread(MessageConfirmEvent event) {
        // Shown without the canShowDialogs check, unlike the blocked-app, start-failure and
        // conflict dialogs.
        DialogActivity.showDialog(BoostApplication.getAppContext(), MessageConfirmDialog.class);
    }

    public void onEventMainThread(VpnEvent event) {
        // Every VpnEvent triggers this check, but the toast appears only when VpnController
        // reports the VPN as not running. The duration 0 equals Toast.LENGTH_SHORT.
        if (!VpnController.getInstance().isRunning()) {
            ToastUtils.show(R.string.DREAM_TOAST_UNABLE_START_VPN, 0);
        }
    }

    public void onEventMainThread(SmsSendFailedEvent event) {
        Context application = BoostApplication.getAppContext();
        String errorStr;
        Resources resources = application.getResources();
        // The same invalid-SIM message is shown for every failure, and the event's contents are
        // not read.
        errorStr = resources.getString(R.string.MSG_TOAST_UI_SEND_FAIL_SIM_NOTVALID);
        ToastUtils.show(BoostApplication.getAppContext(), errorStr, Toast.LENGTH_LONG);
    }

    public void onEventMainThread(VpnStopResultEvent event) {
        // Only a failed stop is reported, and a successful one stays silent.
        if (!event.success) {
            ToastUtils.show(R.string.DREAM_TOAST_UNABLE_STOP_VPN, 0);
        }
    }

    public void onEventMainThread(SleepModeUpdateEvent event) {
        // Only states 1 and 2 refresh the floating window, and every other state is ignored.
        if (event.state == 1
                || event.state == 2) {
            FloWinManager.getInstance().refresh();
        }
    }
}
