/*
 * Gathers device and app details into a new JSONObject on each getInfo call, using the application
 * context and no state beyond the lazily created singleton, so every call reads current values.
 * Entries come in a fixed order: build constants, package version, memory, data-partition storage,
 * display and active network. The package and storage lookups each catch their own exception, so a
 * failure there drops only those entries and the rest are still filled.
 */
package com.opera.max.core.info;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.opera.max.BoostApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Describes the device and the app for diagnosis reports: build, app version, memory, storage,
 * screen and the active network, as one JSON object.
 */
public final class SystemInfoProvider {
    private static SystemInfoProvider instance;

    private SystemInfoProvider() {
    }

    public static synchronized SystemInfoProvider getInstance() {
        // Created on first use; the synchronized method makes concurrent first calls share one
        // instance.
        if (instance == null) {
            instance = new SystemInfoProvider();
        }
        return instance;
    }

    /**
     * A fresh snapshot. Entries that cannot be read are left out.
     */
    public JSONObject getInfo() {
        Context context = BoostApplication.getAppContext();
        JSONObject info = new JSONObject();
        try {
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("android", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("fingerprint", Build.FINGERPRINT);
            info.put("locale", Locale.getDefault().toString());

            try {
                // Flags 0 asks only for the basic PackageInfo, which already carries versionName
                // and versionCode.
                PackageInfo pi = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                info.put("versionName", pi.versionName);
                info.put("versionCode", pi.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed under its own name; the version is left out.
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memory);
                info.put("memAvail", memory.availMem);
                info.put("memLow", memory.lowMemory);
                // totalMem exists only from API 16 (Jelly Bean), so older devices report memAvail
                // and memLow without memTotal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    info.put("memTotal", memory.totalMem);
                }
            }

            try {
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                // The cast to long comes before the multiply so the byte count cannot overflow
                // int: 1,000,000 blocks of 4096 bytes is about 4.1e9, above int's maximum of about
                // 2.1e9.
                info.put("dataFree", (long) stat.getAvailableBlocks() * stat.getBlockSize());
                info.put("dataTotal", (long) stat.getBlockCount() * stat.getBlockSize());
            } catch (IllegalArgumentException e) {
                // The data partition could not be read.
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Written as width x height in pixels, for example "1080x1920".
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            info.put("density", dm.densityDpi);

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service is handled like having no active network: "network"
            // becomes "NONE" and networkSubtype and connected are left out.
            NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
            if (network != null) {
                info.put("network", network.getTypeName());
                info.put("networkSubtype", network.getSubtypeName());
                info.put("connected", network.isConnected());
            } else {
                info.put("network", "NONE");
            }
        } catch (JSONException e) {
            // Only thrown for non-finite numbers, which none of the entries are.
        }
        return info;
    }
}
