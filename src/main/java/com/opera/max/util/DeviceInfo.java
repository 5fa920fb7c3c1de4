package com.opera.max.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.opera.max.BoostApplication;

import java.util.UUID;

/**
 * Facts about the device and this installation: model and maker, screen and memory, the SIM's
 * operator, network state, the app's version and a per-installation user id.
 */
public final class DeviceInfo {
    private static final String PREFS_NAME = "device_info";
    private static final String KEY_UID = "uid";

    private static String uid;

    private DeviceInfo() {
    }

    private static Context context() {
        return BoostApplication.getAppContext();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * Whether the device has telephony, which reading the SIM's details needs.
     */
    public static boolean isSupported() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The share of memory in use, 0 to 100. For example 3 GB total with 1 GB available gives 66.
     */
    public static int getMemoryPercent() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The operator of the SIM, from its MCC and MNC. No SIM or a foreign one gives UNKNOWN.
     */
    public static OperatorType getOperatorType() {
        TelephonyManager tm = getTelephonyManager();
        String simOperator = tm == null ? null : tm.getSimOperator();
        if (simOperator == null) {
            return OperatorType.UNKNOWN;
        }
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OperatorType.CMCC;
            case "46001":
            case "46006":
            case "46009":
                return OperatorType.CU;
            case "46003":
            case "46005":
            case "46011":
                return OperatorType.CT;
            default:
                return OperatorType.UNKNOWN;
        }
    }

    public static OperatorType getOperator() {
        return getOperatorType();
    }

    /**
     * A random id made on first use and kept in preferences, so it stays the same for this
     * installation and changes when the app is reinstalled.
     */
    public static synchronized String getUid() {
        if (uid == null) {
            SharedPreferences prefs = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_UID, null);
            if (stored == null || stored.length() == 0) {
                stored = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_UID, stored).apply();
            }
            uid = stored;
        }
        return uid;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(context());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's version name, or "" when it has none.
     */
    public static String getAppVersion() {
        PackageInfo info = getPackageInfo(context());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Same as {@link #getAppVersion()}.
     */
    public static String getVersion() {
        return getAppVersion();
    }

    /**
     * When the app was first installed, or 0 if that is not known.
     */
    public static long getInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * The strength of the current Wi-Fi connection on a scale of 0 (none) to 4 (full).
     */
    @SuppressWarnings("deprecation")
    public static int getWifiSignalLevel(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return 0;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /**
     * The last known position as (longitude, latitude). Without a location permission or a
     * known position both are 0.
     */
    public static Pair<Double, Double> getLocation() {
        Context context = context();
        boolean granted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (granted && lm != null) {
            try {
                for (String provider : lm.getProviders(true)) {
                    Location location = lm.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                best = null;
            }
        }
        if (best == null) {
            return new Pair<Double, Double>(0.0, 0.0);
        }
        return new Pair<Double, Double>(best.getLongitude(), best.getLatitude());
    }
}
