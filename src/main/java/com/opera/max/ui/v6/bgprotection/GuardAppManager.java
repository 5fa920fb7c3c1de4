/*
 * Keeps a single registry of guard apps read from the "guardapps" asset, a JSON object whose
 * "system" and "thirdparty" arrays list packages together with ways to open their settings and a
 * guide image path. ensureLoaded parses the asset once, filters the entries into visible lists,
 * and starts a PackageStatsListener. That listener repeats the filtering and notifies the one
 * registered GuardAppListener whenever package stats change. An entry is visible only if its
 * package is installed and enabled, and a system entry must also match the device's ROM through
 * DeviceUtils. launchApp tries an action intent, then an explicit activity, then the package's
 * launch intent, and shows a toast if none of them starts.
 */
package com.opera.max.ui.v6.bgprotection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.util.DeviceUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.PackageStatsListener;
import com.drarino.max.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuardAppManager {
    private static final GuardAppManager INSTANCE = new GuardAppManager();
    /**
     * There is a single slot for the listener, so setListener replaces any earlier listener.
     */
    private GuardAppListener listener;

    /**
     * Set only after the first full load, so later ensureLoaded calls do nothing.
     */
    private boolean initialized;

    /**
     * Holds every parsed entry, including packages that are not installed. The visible lists below
     * are refilled from these.
     */
    private ArrayList<AppInfo> systemApps = new ArrayList<>();
    private ArrayList<AppInfo> thirdPartyApps = new ArrayList<>();
    private ArrayList<AppInfo> visibleSystemApps = new ArrayList<>();
    private ArrayList<AppInfo> visibleThirdPartyApps = new ArrayList<>();

    private PackageStatsListener statsListener;

    private GuardAppManager() {
    }

    public static GuardAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Callers must run this before reading the visible lists, which stay empty until the first
     * refreshVisibleApps call. The initial filtering runs after the stats listener starts, so a
     * change that happens during setup is not missed.
     */
    public void ensureLoaded() {
        if (!initialized) {
            loadGuardApps();
            Context context = BoostApplication.getAppContext();
            statsListener = new PackageStatsListener(context) {
                @Override
                public void onStatsChanged(ApplicationManager appInfoCache) {
                    // The visible lists are refiltered before the listener is notified, so the
                    // listener reads up-to-date lists.
                    Set<com.opera.max.web.AppInfo> appsInfo = appInfoCache.getAppInfos(0);
                    refreshVisibleApps(appsInfo);
                    if (listener != null) {
                        listener.onGuardAppsChanged();
                    }
                }
            };
            statsListener.start();
            refreshVisibleApps(ApplicationManager.getInstance(context).getAppInfos(0));
            initialized = true;
        }
    }

    public void setListener(GuardAppListener listener) {
        this.listener = listener;
    }

    /**
     * The slot is cleared only when it still holds the caller's listener, so a listener registered
     * later is kept.
     */
    public void removeListener(GuardAppListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Reads the whole asset into one string and parses it as JSON. Entries without a "pkg" value
     * are skipped, and missing fields default to an empty string. Any exception is swallowed: a
     * failed read or parse leaves both lists as they were, and a failure midway keeps the entries
     * added before it.
     */
    private void loadGuardApps() {
        InputStream is = null;
        try {
            is = BoostApplication.getAppContext().getAssets().open("guardapps");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line + "\n");
            }
            JSONObject json = new JSONObject(builder.toString());
            JSONArray system_m = json.optJSONArray("system");
            systemApps.clear();
            if (system_m != null) {
                for (int i = 0; i < system_m.length(); i++) {
                    // An array element that is not an object throws ClassCastException here, which
                    // the outer catch absorbs, so the rest of the asset is dropped.
                    JSONObject item = (JSONObject) system_m.get(i);
                    if (item != null) {
                        String romKey = item.optString("rom_key", "");
                        String romVer = item.optString("rom_ver", "");
                        String name = item.optString("name", "");
                        String packageName = item.optString("pkg", "");
                        String action = item.optString("action", "");
                        String activity = item.optString("activity", "");
                        String extrasPackageKey = item.optString("extras_package_name", "");
                        String extrasLabelKey = item.optString("extras_package_label", "");
                        String guide = item.optString("guide", "");
                        if (!TextUtils.isEmpty(packageName)) {
                            systemApps.add(new AppInfo(romKey, romVer, name, packageName, action,
                                    activity, extrasPackageKey, extrasLabelKey, guide));
                        }
                    }
                }
            }
            JSONArray third_m = json.optJSONArray("thirdparty");
            thirdPartyApps.clear();
            if (third_m != null) {
                for (int i = 0; i < third_m.length(); i++) {
                    JSONObject item = (JSONObject) third_m.get(i);
                    if (item != null) {
                        String packageName = item.optString("pkg", "");
                        String action = item.optString("action", "");
                        String activity = item.optString("activity", "");
                        String guide = item.optString("guide", "");
                        if (!TextUtils.isEmpty(packageName)) {
                            // Third-party entries have no ROM constraint, display name or extras
                            // keys, so those fields are empty strings.
                            thirdPartyApps.add(new AppInfo("", "", "", packageName, action,
                                    activity, "", "", guide));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compares every parsed entry with every record in apps, matching package names
     * case-insensitively and counting only enabled records. An entry is added once for each
     * matching record. For example, with 3 system entries of which 2 are installed and enabled on
     * a matching ROM, visibleSystemApps ends with 2 entries.
     */
    private void refreshVisibleApps(Set<com.opera.max.web.AppInfo> apps) {
        visibleSystemApps.clear();
        for (AppInfo appInfo : systemApps) {
            for (com.opera.max.web.AppInfo item : apps) {
                if (item.isEnabled() && appInfo.packageName.equalsIgnoreCase(item.getPackageName())) {
                    if (DeviceUtils.matches(appInfo.romKey, appInfo.romVersion)) {
                        visibleSystemApps.add(appInfo);
                    }
                }
            }
        }
        visibleThirdPartyApps.clear();
        for (AppInfo appInfo2 : thirdPartyApps) {
            for (com.opera.max.web.AppInfo item2 : apps) {
                if (item2.isEnabled() && appInfo2.packageName.equalsIgnoreCase(item2.getPackageName())) {
                    visibleThirdPartyApps.add(appInfo2);
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so a later refresh changes what the caller holds.
     */
    public ArrayList<AppInfo> getVisibleSystemApps() {
        return visibleSystemApps;
    }

    public ArrayList<AppInfo> getVisibleThirdPartyApps() {
        return visibleThirdPartyApps;
    }

    public boolean hasVisibleApps() {
        return !(visibleSystemApps.isEmpty() && visibleThirdPartyApps.isEmpty());
    }

    /**
     * Stops at the first intent that resolves and starts. An explicit activity intent receives
     * this app's package name and label in extras, keyed by the entry's extrasPackageKey and
     * extrasLabelKey as they stand. The final fallback toast names the target app when
     * ApplicationManager has a non-empty label for it.
     */
    public static void launchApp(AppInfo appInfo) {
        Context context = BoostApplication.getAppContext();
        boolean activated = false;
        if (!TextUtils.isEmpty(appInfo.action)) {
            Intent intent = new Intent(appInfo.action);
            activated = startIntent(context, intent);
        }
        if (!activated && !TextUtils.isEmpty(appInfo.activity)) {
            Intent intent2 = new Intent();
            intent2.setClassName(appInfo.packageName, appInfo.activity);
            Bundle extras = new Bundle();
            extras.putString(appInfo.extrasPackageKey, context.getPackageName());
            extras.putString(appInfo.extrasLabelKey, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            intent2.putExtras(extras);
            activated = startIntent(context, intent2);
        }
        if (!activated) {
            // getLaunchIntentForPackage can return null, and startIntent then reports false, which
            // leads to the error toast.
            Intent intent3 = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
            activated = startIntent(context, intent3);
        }
        if (!(activated)) {
            com.opera.max.web.AppInfo appInfoDB = ApplicationManager.getInstance(context).getAppInfo(appInfo.packageName,0);
            String label = (appInfoDB == null) ? null : appInfoDB.getLabel();
            ToastUtils.show(context, TextUtils.isEmpty(label) ?
                            context.getString(R.string.v6_bgprotection_action_default_error) :
                            context.getString(R.string.v6_bgprotection_action_error, label)
                    , 0);
        }
    }

    /**
     * The flags are replaced, not added, with NEW_TASK and CLEAR_TASK, because starting from the
     * application context needs a new task. An intent that resolves to no activity returns false
     * without any attempt to start it, and a failed start is logged and also returns false.
     */
    private static boolean startIntent(Context context, Intent intent) {
        boolean started = false;
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ComponentName comp = intent.resolveActivity(context.getPackageManager());
            if (comp != null) {
                try {
                    context.startActivity(intent);
                    started = true;
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return started;
    }

    /**
     * Carried in the intent that opens the guide screen. writeToParcel and the Parcel constructor
     * must keep the same field order.
     */
    public static class AppInfo implements Parcelable {
        public static final Creator CREATOR = new Creator() {
            @Override
            public AppInfo createFromParcel(Parcel source) {
                return new AppInfo(source);
            }

            @Override
            public AppInfo[] newArray(int size) {
                return new AppInfo[size];
            }
        };
        public String action;
        public String activity;
        public String extrasLabelKey;
        public String extrasPackageKey;
        public String guide;
        public String name;
        public String packageName;
        public String romKey;
        public String romVersion;

        public AppInfo(String romKey, String romVer, String name, String packageName, String action,
                       String activity, String extrasPackageName, String extrasPackageLabel, String guide) {
            this.romKey = romKey;
            this.romVersion = romVer;
            this.name = name;
            this.packageName = packageName;
            this.action = action;
            this.activity = activity;
            this.extrasPackageKey = extrasPackageName;
            this.extrasLabelKey = extrasPackageLabel;
            this.guide = guide;
        }

        /**
         * Reads the fields in the order writeToParcel writes them. If reading throws, the
         * remaining fields stay null.
         */
        public AppInfo(Parcel source) {
            try {
                this.romKey = source.readString();
                this.romVersion = source.readString();
                this.name = source.readString();
                this.packageName = source.readString();
                this.action = source.readString();
                this.activity = source.readString();
                this.extrasPackageKey = source.readString();
                this.extrasLabelKey = source.readString();
                this.guide = source.readString();
            } catch (Exception ignored) {
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.romKey);
            dest.writeString(this.romVersion);
            dest.writeString(this.name);
            dest.writeString(this.packageName);
            dest.writeString(this.action);
            dest.writeString(this.activity);
            dest.writeString(this.extrasPackageKey);
            dest.writeString(this.extrasLabelKey);
            dest.writeString(this.guide);
        }
    }

    /**
     * Called from the stats callback after the visible lists have been refiltered.
     */
    public interface GuardAppListener {
        void onGuardAppsChanged();
    }
}
