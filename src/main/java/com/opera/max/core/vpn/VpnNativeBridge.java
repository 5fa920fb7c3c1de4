package com.opera.max.core.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.CompressionLevel;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnConflictEvent;
import com.opera.max.core.web.VpnStartFailedEvent;
import com.opera.max.ui.v2.PromoEligibility;
import com.opera.max.util.CarrierInfo;
import com.opera.max.util.DeviceInfo;
import com.opera.max.util.TurboClient;
import com.opera.max.vpn.BoostProperties;
import com.opera.max.vpn.NativeVPN;
import com.opera.max.vpn.VpnConfigManager;
import com.opera.max.vpn.VpnCore;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The bridge between the VPN's native layer (vpn/NativeVPN) and the app.
 *
 * start brings up the tunnel: while vpn/NativeVPNService is not running it is started through
 * VpnController; once the service is created it attaches here (vpn/VpnCore), the tunnel is built
 * by the service (address, routes and MTU as NativeVPNService sets them) and the native loop runs
 * on its own thread with the tunnel's descriptor until stop closes the tunnel. A loop that ends
 * on its own, a tunnel that cannot be built or a missing native library stops the VPN through
 * VpnController, which posts the VpnStateEvent; failures are also posted as VpnStartFailedEvent or,
 * when another VPN holds the interface, VpnConflictEvent.
 *
 * The native layer gets its settings in the loop's arguments and in one option blob, a sequence
 * of records made by NativeVPN's encoders:
 * <ul>
 * <li>opcode 0 (encodeInts): uids blocked on mobile data;</li>
 * <li>opcode 11 (encodeIntsType11): uids blocked on Wi-Fi;</li>
 * <li>opcode 101 (encodeIntsType101): per-app compression as uid, level pairs, with levels
 * counted as the loop's compress_level (0 compresses most, 3 not at all);</li>
 * <li>opcode 103 (encodeIntsType103): uids whose traffic skips the saving service;</li>
 * <li>opcode 1 (encodeBool): ad blocking on or off;</li>
 * <li>opcode 102 (encodeStrings): packages of the apps sent directly (remote configuration);</li>
 * <li>opcode 104 (encodeStringsType104): hosts sent directly (remote configuration);</li>
 * <li>opcode 5 (encodeSparseStrings): uid to package names, comma separated.</li>
 * </ul>
 * Settings changed while the loop runs apply from the next start.
 *
 * The other methods are what the native layer calls back through NativeVPN.
 */
public final class VpnNativeBridge {
    private static final String TAG = "VpnNativeBridge";

    /** The tunnel's MTU, as NativeVPNService's builder sets it. */
    private static final int MTU = 4096;
    private static final String PREFS_NAME = "vpn_native";

    /**
     * Hears how the connection to the saving server fares. Called on the native loop's thread.
     */
    public interface TurboListener {
        void onTurboConnectionResult(boolean connected);

        void onTurboError(int reason, int lastErrNo, String message, String ip, String port);

        /** The saving server refused the connection for the device's location. */
        void onGeoIpBlocked();

        /** The saving service is blocked on the current network, or no longer. */
        void onMaxBeBlocked(boolean blocked);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, String> authenticatedConnections = new HashMap<String, String>();

    private static Context appContext;
    private static VpnCore.VpnHost host;
    private static TurboListener listener;
    /** Between start and stop. */
    private static boolean started;
    /** stop asked the running loop to end. */
    private static boolean stopRequested;
    private static Thread loopThread;
    private static String suggestedServer;

    private VpnNativeBridge() {
    }

    /**
     * Brings the VPN up: builds the tunnel and runs the native loop in the running service, or
     * starts the service, which continues here when it is created. Does nothing while started.
     */
    public static void start(Context c, TurboListener l) {
        VpnCore.VpnHost attached;
        synchronized (VpnNativeBridge.class) {
            appContext = c.getApplicationContext();
            listener = l;
            if (started) {
                return;
            }
            started = true;
            stopRequested = false;
            attached = host;
        }
        if (attached != null) {
            startTunnel(attached);
            return;
        }
        VpnController controller = VpnController.getInstance();
        controller.setEnabled(true);
        if (!controller.isRunning()) {
            // Not approved or not allowed to start a service now; nothing is pending then.
            synchronized (VpnNativeBridge.class) {
                started = false;
            }
        }
    }

    /**
     * Ends the native loop by closing the tunnel, stops the service and, when VpnController still
     * has the VPN as running, stops it there so the state goes out. Posts a VpnStopResultEvent.
     */
    public static void stop(Context c, boolean fromUser) {
        VpnCore.VpnHost attached;
        Thread loop;
        synchronized (VpnNativeBridge.class) {
            started = false;
            stopRequested = true;
            attached = host;
            loop = loopThread;
        }
        if (attached != null) {
            attached.stopVpn();
        }
        boolean ended = true;
        if (loop != null && loop != Thread.currentThread()) {
            try {
                loop.join(2000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ended = !loop.isAlive();
        }
        if (!ended) {
            Log.w(TAG, "native loop still running after the tunnel was closed");
        }
        Log.i(TAG, fromUser ? "stopped by the user" : "stopped");
        stopController();
        EventBus.post(new VpnStopResultEvent(ended));
    }

    /**
     * The service could not build the tunnel. multipleStack says another VPN or interface holds
     * the routing (the system's "interface fwmark" error).
     */
    public static void reportTunFailure(Context c, boolean multipleStack) {
        Log.w(TAG, "tunnel not established" + (multipleStack ? ": held by another VPN" : ""));
        if (multipleStack) {
            EventBus.post(new VpnConflictEvent());
        } else {
            EventBus.post(new VpnStartFailedEvent(true));
        }
    }

    /**
     * A new tunnel was asked for while one is in place; the one in place stays and the native
     * layer keeps using its descriptor.
     */
    public static void resetTunnel(Context c) {
        Log.i(TAG, "tunnel already established; keeping it");
    }

    /**
     * Counts an ad request the native layer acted on, per action, in the "vpn_native"
     * preferences ("adblock_<action>" in total and "adblock_<action>_<uid>" per app).
     */
    public static void reportAdBlockAction(long uid, int action) {
        Context context = context();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String total = "adblock_" + action;
        String perApp = total + "_" + uid;
        synchronized (VpnNativeBridge.class) {
            prefs.edit().putLong(total, prefs.getLong(total, 0) + 1)
                    .putLong(perApp, prefs.getLong(perApp, 0) + 1).apply();
        }
    }

    /**
     * Keeps the socket's traffic out of the tunnel, tagging it with targetUid when above 0. False
     * while no tunnel service runs, or when the system refuses.
     */
    public static boolean protect(int socket, int targetUid) {
        VpnCore.VpnHost attached;
        synchronized (VpnNativeBridge.class) {
            attached = host;
        }
        return attached != null && attached.protectFd(socket, targetUid);
    }

    public static void reportTurboError(int reason, int lastErrNo, String message, String ip, String port) {
        Log.w(TAG, "turbo error " + reason + " errno " + lastErrNo + " " + message + " " + ip + ":" + port);
        TurboListener l = listener();
        if (l != null) {
            l.onTurboError(reason, lastErrNo, message, ip, port);
        }
    }

    /** The native layer holds video statistics of these streams that are not reported yet. */
    public static void onVideoStatsPending(int[] pending) {
        Log.d(TAG, "video stats pending for " + (pending != null ? pending.length : 0) + " streams");
    }

    public static void onTurboConnectionResult(boolean connected) {
        TurboListener l = listener();
        if (l != null) {
            l.onTurboConnectionResult(connected);
        }
    }

    public static void onGeoIpBlocked() {
        Log.w(TAG, "saving server refused the connection for the device's location");
        TurboListener l = listener();
        if (l != null) {
            l.onGeoIpBlocked();
        }
    }

    /**
     * The native layer asks for a tunnel with these addresses ("" for a family it does not
     * want). Returns the tunnel's descriptor, or -1 when no tunnel service runs or it could not
     * be built.
     */
    public static int getNewTun(String ipv4, String ipv6) {
        VpnCore.VpnHost attached;
        synchronized (VpnNativeBridge.class) {
            attached = host;
        }
        if (attached == null) {
            return -1;
        }
        try {
            if (attached.setupTunnel(ipv4 != null ? ipv4 : "", ipv6 != null ? ipv6 : "")) {
                return attached.getTunFd();
            }
        } catch (LinkageError e) {
            // The platform's VPN classes are incomplete (as on a host test runtime): no tunnel can
            // be built here.
            Log.w(TAG, "tunnel not supported on this platform", e);
            EventBus.post(new VpnStartFailedEvent(false));
        }
        return -1;
    }

    /** The tunnel manager failed; the VPN cannot run and is stopped. */
    public static void onTunmanError(int err) {
        Log.w(TAG, "tunnel manager error " + err);
        EventBus.post(new VpnStartFailedEvent(VpnController.isTunmanSupported()));
        fail();
    }

    public static void onMaxBeBlocked(boolean blocked) {
        TurboListener l = listener();
        if (l != null) {
            l.onMaxBeBlocked(blocked);
        }
    }

    /**
     * A message the saving server pushed: type is the data channel (TurboClient.DCChannelId
     * value) and cont its checksum. Messages of unknown channels are dropped.
     */
    public static void onPush(int cont, int type, byte[] body) {
        TurboClient.DCChannelId id = TurboClient.DCChannelId.find(type);
        if (id != null) {
            TurboClient.notifyPush(id, cont, body);
        } else {
            Log.d(TAG, "push on unknown channel " + type);
        }
    }

    /** The server the saving service suggests using from now on. */
    public static synchronized void updateSuggestedServer(String server) {
        suggestedServer = server != null && !server.isEmpty() ? server : null;
    }

    /**
     * The saving server to connect to: the host set on the debug screen, else the one the
     * service suggested, else defhost.
     */
    public static String getCurrentOperaHost(String defhost) {
        String override = VpnConfig.getInstance().host;
        if (override != null && !override.isEmpty()) {
            return override;
        }
        synchronized (VpnNativeBridge.class) {
            if (suggestedServer != null) {
                return suggestedServer;
            }
        }
        return defhost;
    }

    /**
     * Keeps the secret for connections authenticated by the method, replacing an earlier one.
     * Returns false for an empty method.
     */
    public static boolean registerAuthenticatedConnection(String authMethod, String secret) {
        if (authMethod == null || authMethod.isEmpty()) {
            return false;
        }
        synchronized (authenticatedConnections) {
            authenticatedConnections.put(authMethod, secret);
        }
        return true;
    }

    public static void unregisterAuthenticatedConnection(String authMethod) {
        synchronized (authenticatedConnections) {
            authenticatedConnections.remove(authMethod);
        }
    }

    /** The uid the package runs under, or -1 when it is not installed. */
    public static int getPackageUid(String packageName) {
        Context context = context();
        if (context == null || packageName == null) {
            return -1;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // ---- the service side

    /**
     * The tunnel service is created. When a start is pending, the tunnel is built now.
     */
    public static void attach(VpnCore.VpnHost serviceHost) {
        boolean pending;
        synchronized (VpnNativeBridge.class) {
            host = serviceHost;
            if (appContext == null) {
                appContext = serviceHost.getContext().getApplicationContext();
            }
            pending = started && loopThread == null;
        }
        if (pending) {
            startTunnel(serviceHost);
        }
    }

    /** The tunnel service is gone. */
    public static void detach(VpnCore.VpnHost serviceHost) {
        synchronized (VpnNativeBridge.class) {
            if (host == serviceHost) {
                host = null;
            }
        }
    }

    /** Whether start was called and stop was not yet. */
    public static synchronized boolean isStarted() {
        return started;
    }

    private static void startTunnel(VpnCore.VpnHost serviceHost) {
        // Touching NativeVPN loads the native libraries.
        NativeVPN.isTunManReady();
        if (!BoostApplication.isNativeLoaded()) {
            Log.w(TAG, "the VPN's native library is not available; the VPN cannot run");
            EventBus.post(new VpnStartFailedEvent(false));
            fail();
            return;
        }
        String ipv4 = nonNull(NativeVPN.getDefaultIp(false));
        String ipv6 = VpnFlags.ipv6Enabled ? nonNull(NativeVPN.getDefaultIp(true)) : "";
        final int fd = getNewTun(ipv4, ipv6);
        if (fd < 0) {
            // The service has reported why through reportTunFailure.
            fail();
            return;
        }
        final LoopArguments args = new LoopArguments(context(), fd);
        Thread loop = new Thread(new Runnable() {
            @Override
            public void run() {
                int result = -1;
                try {
                    result = args.run();
                } catch (Throwable t) {
                    Log.e(TAG, "native loop failed", t);
                } finally {
                    onLoopEnded(result);
                }
            }
        }, "NativeVPN");
        synchronized (VpnNativeBridge.class) {
            if (!started || loopThread != null) {
                return;
            }
            loopThread = loop;
            stopRequested = false;
            VpnStatus.obtain().stopped = false;
        }
        loop.start();
    }

    private static void onLoopEnded(int result) {
        boolean requested;
        synchronized (VpnNativeBridge.class) {
            loopThread = null;
            requested = stopRequested;
            VpnStatus.obtain().stopped = true;
        }
        if (!requested) {
            Log.w(TAG, "native loop ended on its own: " + result);
            fail();
        }
    }

    /**
     * Drops a start that cannot go on and stops the VPN, after the current step on the main
     * thread (which may be the service's creation) has finished.
     */
    private static void fail() {
        final VpnCore.VpnHost attached;
        synchronized (VpnNativeBridge.class) {
            started = false;
            stopRequested = true;
            attached = host;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (attached != null) {
                    attached.stopVpn();
                }
                stopController();
            }
        });
    }

    private static void stopController() {
        VpnController controller = VpnController.getInstance();
        if (controller.isRunning()) {
            controller.setEnabled(false);
        }
    }

    private static synchronized TurboListener listener() {
        return listener;
    }

    private static Context context() {
        synchronized (VpnNativeBridge.class) {
            if (appContext != null) {
                return appContext;
            }
        }
        return BoostApplication.getInstance() != null ? BoostApplication.getAppContext() : null;
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    /**
     * The native loop's arguments, read when the loop starts.
     */
    private static final class LoopArguments {
        private final int tunFd;
        private final String deviceId;
        private final int expiration;
        private final int countryId;
        private final int compressLevel;
        private final boolean logcatOn;
        private final boolean adProtect;
        private final boolean turboEnable;
        private final String deviceMode;
        private final int networkMode;
        private final int networkType;
        private final String appVersion;
        private final String gateway;
        private final String productToken;
        private final String proxyHost;
        private final String versionInfo;
        private final String extraInfo;
        private final byte[] options;
        private final int installTime;

        LoopArguments(Context context, int tunFd) {
            BoostProperties.initialize(context);
            BoostProperties properties = BoostProperties.getInstance();
            VpnConfig debug = VpnConfig.getInstance();
            this.tunFd = tunFd;
            this.deviceId = nonNull(DeviceInfo.getUid());
            this.expiration = (int) (properties.expireTime / 1000L);
            this.countryId = mobileCountryCode(context);
            this.compressLevel = AppSettings.toLevelValue(
                    CompressionLevel.values()[AppSettings.getInstance().getSelectedLevel()]);
            this.logcatOn = Log.isLoggable(TAG, Log.DEBUG);
            this.adProtect = PromoEligibility.isAdblockEnabled(context);
            this.turboEnable = SavingController.isEnabled(context) && !debug.directMode;
            this.deviceMode = Build.MANUFACTURER + " " + Build.MODEL;
            this.networkMode = SavingController.isVpnMode(context) ? 0 : 1;
            this.networkType = activeNetworkType(context);
            this.appVersion = nonNull(DeviceInfo.getAppVersion());
            this.gateway = getCurrentOperaHost(properties.server.getAddress());
            this.productToken = nonNull(properties.clientId);
            this.proxyHost = nonNull(debug.hostConfig.getCurrentHost());
            this.versionInfo = Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
            this.extraInfo = BoostProperties.getReferrerId(context);
            this.options = buildOptions(context, adProtect);
            this.installTime = (int) (DeviceInfo.getInstallTime(context) / 1000L);
        }

        int run() {
            return NativeVPN.runLoop(tunFd, MTU, deviceId, expiration, 0, countryId, compressLevel,
                    false, logcatOn, adProtect, turboEnable, false, false, deviceMode, networkMode,
                    networkType, appVersion, gateway, "", productToken, proxyHost, versionInfo,
                    extraInfo, options, installTime);
        }
    }

    /** The MCC of the operator, 0 when unknown. */
    private static int mobileCountryCode(Context context) {
        String operator = CarrierInfo.getInstance(context).getOperator();
        if (operator != null && operator.length() >= 3) {
            try {
                return Integer.parseInt(operator.substring(0, 3));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /** ConnectivityManager's type of the network in use, -1 for none. */
    private static int activeNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null ? info.getType() : -1;
    }

    /** The option blob described on the class. */
    private static byte[] buildOptions(Context context, boolean adBlock) {
        Set<Integer> blockedMobile = new TreeSet<Integer>();
        Set<Integer> blockedWifi = new TreeSet<Integer>();
        Set<Integer> savingsSkipped = new TreeSet<Integer>();
        List<Integer> levels = new ArrayList<Integer>();
        SparseArray<String> packages = new SparseArray<String>();
        try {
            ApplicationManager apps = ApplicationManager.getInstance(context);
            for (AppInfo app : apps.getAllApps()) {
                int uid = app.getUid();
                if (uid <= 0 || !app.isInstalled()) {
                    continue;
                }
                if (app.isBlocked(NetworkType.MOBILE)) {
                    blockedMobile.add(uid);
                }
                if (app.isBlocked(NetworkType.WIFI)) {
                    blockedWifi.add(uid);
                }
                if (app.canBlockSavings()) {
                    savingsSkipped.add(uid);
                }
                int level = app.getCompressionLevel();
                if (level > 0) {
                    levels.add(uid);
                    levels.add(CompressionLevel.HIGH.ordinal() - level);
                }
            }
            packages = apps.getUidPackageMap();
        } catch (RuntimeException e) {
            // The app list is not ready; the loop runs without per-app settings.
            Log.w(TAG, "per-app settings not available", e);
        }

        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        try {
            blob.write(NativeVPN.encodeInts(toArray(blockedMobile)));
            blob.write(NativeVPN.encodeIntsType11(toArray(blockedWifi)));
            blob.write(NativeVPN.encodeIntsType101(toArray(levels)));
            blob.write(NativeVPN.encodeIntsType103(toArray(savingsSkipped)));
            blob.write(NativeVPN.encodeBool(adBlock));
            VpnConfigManager config = VpnConfigManager.getInstance();
            blob.write(NativeVPN.encodeStrings(asStrings(config.getDirectedApps())));
            blob.write(NativeVPN.encodeStringsType104(asStrings(config.getDirectedHosts())));
            byte[] uidPackages = NativeVPN.encodeSparseStrings(packages);
            if (uidPackages != null) {
                blob.write(uidPackages);
            }
        } catch (IOException e) {
            Log.w(TAG, "option blob incomplete", e);
        }
        return blob.toByteArray();
    }

    private static int[] toArray(Collection<Integer> values) {
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            result[i++] = value;
        }
        return result;
    }

    private static List<String> asStrings(Collection<?> values) {
        List<String> result = new ArrayList<String>();
        if (values != null) {
            for (Object value : values) {
                if (value != null) {
                    result.add(value.toString());
                }
            }
        }
        return result;
    }
}
