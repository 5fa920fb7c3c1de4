package com.opera.max;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.opera.max.notification.UsageStats;
import com.opera.max.traffic_package.PackageQueryHelper;
import com.opera.max.ui.MainEventHandler;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.util.StatPeriodicReportService;
import com.opera.max.ui.lockscreen.LockScreenManager;
import com.opera.max.ui.app.CurrentActivity;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v6.bgprotection.GuardAppManager;
import com.opera.max.wifi.WifiController;
import com.umeng.fb.DrarinoFeedbackManager;

/**
 * The application. Keeps the instance for the code that reaches it statically, and runs the
 * program's start-up once, when the process starts or when a service or screen asks for it first.
 */
public class BoostApplication extends Application {
    private static BoostApplication sInstance;

    /**
     * The device-side native libraries: java_c_bridge (the VPN loop, the SWIG bridge and the
     * turbo client's parser) and cipher. Only the first is needed for the VPN.
     */
    private static final String[] NATIVE_LIBRARIES = {"java_c_bridge", "cipher"};
    private static boolean nativeLoadTried;
    private static boolean nativeLoaded;

    private boolean initialized;

    public static BoostApplication getInstance() {
        return sInstance;
    }

    /**
     * Loads the native libraries once. A library that is missing (as on a machine without the
     * device-side build) is logged and skipped; isNativeLoaded then says false.
     */
    public static synchronized void loadNativeLibraries() {
        if (nativeLoadTried) {
            return;
        }
        nativeLoadTried = true;
        for (int i = 0; i < NATIVE_LIBRARIES.length; i++) {
            try {
                System.loadLibrary(NATIVE_LIBRARIES[i]);
                if (i == 0) {
                    nativeLoaded = true;
                }
            } catch (UnsatisfiedLinkError | SecurityException e) {
                Log.w("BoostApplication", "native library " + NATIVE_LIBRARIES[i] + " not loaded: " + e.getMessage());
            }
        }
    }

    /** Whether the VPN's native library is loaded, so its native methods can be called. */
    public static synchronized boolean isNativeLoaded() {
        return nativeLoaded;
    }

    /** Whether the system offers VPN services (Android 4.0 on); without them the app cannot save. */
    public static boolean isVpnServiceAvailable() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ensureInitialized();
    }

    public final synchronized void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
    }

    /** Start-up that nothing else starts: the managers whose receivers and listeners must be live. */
    public void initialize() {
        MainEventHandler.getInstance().initialize();
        CurrentActivity.install(this);
        NotifierManager.getInstance().checkVersion();
        DrarinoFeedbackManager.getInstance().init(this);
        DrarinoFeedbackManager.getInstance().sync();
        CookieSyncManager.createInstance(this);
        // The notification rules: fetched from their server and checked on their own thread.
        UsageStats.getInstance();
        // The lock-screen prompts: their checks run while "show_lockscreen_notification" is on.
        LockScreenManager.getInstance().start();
        // The guard apps of this device, which the background-data dialogs and screens ask for.
        GuardAppManager.getInstance().ensureLoaded();
        // The analytics that UI events are reported to, and the periodic statistics report.
        UiEventReporter.initAnalytics(this);
        StatPeriodicReportService.scheduleReport(this);
        // The data plan's query for the SIM's carrier (SMS, or China Telecom's API), refreshed daily.
        PackageQueryHelper.selectQueryType();
        PackageQueryHelper.scheduleAutoRefresh();
        // The free Wi-Fi notification's screen-on watch, on by default.
        if (WifiController.getInstance().isFreeWifiNotificationEnabled()) {
            WifiController.getInstance().startMonitoring();
        }
    }
}
