package com.opera.max.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.NetworkType;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the connection, the device and this installation: connectivity through
 * ConnectivityManager, Wi-Fi through WifiManager, the carrier through TelephonyManager, and the
 * device and app details that go into diagnostics. Identifiers the platform withholds from
 * ordinary apps (IMEI, IMSI, MAC address, serial) are returned as "".
 */
public final class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    private static final String PREFS_NAME = "network_utils";
    private static final String KEY_UID = "uid";
    /** Manifest meta-data naming the distribution channel. */
    private static final String META_CHANNEL = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "default";

    private NetworkUtils() {
    }

    private static Context context() {
        return BoostApplication.getAppContext();
    }

    // ------------------------------------------------------------------
    // Connectivity

    /** The active network, or null when there is none or it cannot be read. */
    public static NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Log.w(TAG, "No access to the network state", e);
            return null;
        }
    }

    /** True when a network is connected and can carry data. */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same as isNetworkConnected. */
    public static boolean isConnected() {
        return isNetworkConnected();
    }

    /** Same as isNetworkConnected. */
    public static boolean isOnline() {
        return isNetworkConnected();
    }

    /** True when a network is connected or about to be. */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * The kind of the connected active network: WIFI or MOBILE; ANY when there is none or it is
     * neither.
     */
    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkType.MOBILE;
                default:
                    break;
            }
        }
        return NetworkType.ANY;
    }

    /** The APN of the active mobile network, e.g. "cmwap", or null on Wi-Fi or without a network. */
    public static String getApnName() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        return info.getExtraInfo();
    }

    /** True when a VPN, this app's or another's, is connected. */
    public static boolean isVpnActive() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (Network network : cm.getAllNetworks()) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true;
                    }
                }
                return false;
            }
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * True when the kernel's tunnel device can be opened by this process, which the tunnel mode
     * that bypasses the VPN service needs.
     */
    public static boolean isTunmanAvailable() {
        File tun = new File("/dev/net/tun");
        return tun.exists() && tun.canRead() && tun.canWrite();
    }

    // ------------------------------------------------------------------
    // Wi-Fi

    private static WifiManager wifiManager() {
        return (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** True when the system's Wi-Fi is switched on. */
    public static boolean isSystemWifiEnabled() {
        try {
            WifiManager wm = wifiManager();
            return wm != null && wm.isWifiEnabled();
        } catch (SecurityException e) {
            Log.w(TAG, "No access to the Wi-Fi state", e);
            return false;
        }
    }

    /** True when the device has Wi-Fi and it is switched on, so networks can be scanned. */
    public static boolean isWifiAvailable() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)
                && isSystemWifiEnabled();
    }

    // ------------------------------------------------------------------
    // Carrier

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's carrier name, e.g. "China Mobile", or "" without a SIM. */
    public static String getCarrier(Context context) {
        TelephonyManager tm = telephony(context);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /** The SIM's operator code (MCC and MNC, e.g. "46000"), or "" without a SIM. */
    public static String getCarrierCode(Context context) {
        TelephonyManager tm = telephony(context);
        String code = tm == null ? null : tm.getSimOperator();
        return code == null ? "" : code;
    }

    /** The name of the network the phone is registered on, or "". */
    public static String getOperator() {
        TelephonyManager tm = telephony(context());
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** True when the SIM belongs to a carrier the app's carrier features know. */
    public static boolean isCarrierSupported() {
        PackageStatus status = new PackageStatus(getCarrierCode(context()));
        return status.isCmcc() || status.isCu() || status.isCt();
    }

    /**
     * The carrier of the SIM in the given slot. Where the slot's SIM cannot be read (no permission
     * or an old system) the default SIM is used.
     */
    public static PackageStatus getPackageStatus(int slot) {
        Context context = context();
        String operator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager sm = (SubscriptionManager) context
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    operator = info.getMccString() + info.getMncString();
                } else if (info != null) {
                    operator = String.format(Locale.US, "%03d%02d", info.getMcc(), info.getMnc());
                }
            } catch (SecurityException e) {
                // Falls back to the default SIM below.
            }
        }
        if (operator == null) {
            operator = getCarrierCode(context);
        }
        return new PackageStatus(operator);
    }

    // ------------------------------------------------------------------
    // This installation

    /**
     * A random id made on first use and kept for this installation. It identifies the user to the
     * app's own services.
     */
    public static synchronized String getUid() {
        SharedPreferences prefs = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    /** Same as getUid. */
    public static String getUserId() {
        return getUid();
    }

    /** The distribution channel from the manifest's CHANNEL meta-data, or "default". */
    public static String getChannel() {
        Context context = context();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(META_CHANNEL);
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through to the default.
        }
        return DEFAULT_CHANNEL;
    }

    /** Where this installation came from; the same as the channel. */
    public static String getFromId() {
        return getChannel();
    }

    public static String getPlatform() {
        return "android";
    }

    /** The app's package name, which tells the product variant apart. */
    public static String getBranding() {
        return context().getPackageName();
    }

    /** When this app was first installed, in milliseconds since the epoch; 0 when unknown. */
    public static long getFirstUseTime() {
        Context context = context();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** This app's version code, or 0 when unknown. */
    public static int getVersion() {
        Context context = context();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** This app's version name, e.g. "1.0", or "" when unknown. */
    public static String getVersionString() {
        String version = getPackageVersion(context().getPackageName());
        return version == null ? "" : version;
    }

    // ------------------------------------------------------------------
    // Other apps

    public static boolean isPackageInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the app is installed and not disabled. */
    public static boolean isPackageEnabled(String packageName) {
        try {
            return context().getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's version name, or null when it is not installed. */
    public static String getPackageVersion(String packageName) {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True when some activity can handle the intent. */
    public static boolean canResolve(Intent intent) {
        return intent != null && context().getPackageManager().resolveActivity(intent, 0) != null;
    }

    // ------------------------------------------------------------------
    // Device

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /** This app's Android id (scoped to the app's signing key on Android 8 and later). */
    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Not available to ordinary apps; always "". */
    public static String getImei() {
        return "";
    }

    /** Not available to ordinary apps; always "". */
    public static String getImsi() {
        return "";
    }

    /** Not available to ordinary apps; always "". */
    public static String getMacAddress() {
        return "";
    }

    /** Not available to ordinary apps; always "". */
    public static String getBuildSerial() {
        return "";
    }

    /**
     * A device string made safe for a report value: trimmed, with runs of whitespace turned into
     * one space; null gives "".
     */
    public static String normalize(String value) {
        return StringUtils.formatName(value);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBuildBoard() {
        return Build.BOARD;
    }

    public static String getBuildBootloader() {
        return Build.BOOTLOADER;
    }

    public static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getBuildDevice() {
        return Build.DEVICE;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getBuildHardware() {
        return Build.HARDWARE;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getBuildProduct() {
        return Build.PRODUCT;
    }

    /** The baseband version, or "" when unknown. */
    public static String getBuildRadio() {
        String radio = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? Build.getRadioVersion() : null;
        return radio == null ? "" : radio;
    }
}
