/*
 * Fills gaps in a table of uids and process names from the system's lists of running app processes
 * and running services. Each list is fetched at most once per resolveProcessNames call, and only
 * when some entry needs it. The service list is used for a uid only when no app process gave a
 * name. Candidate names are cut to their base name by stripProcessSuffix and kept only when the
 * native bridge reports the same uid for them.
 */
package com.opera.max.vpn;

import android.app.ActivityManager;
import android.content.Context;

import com.opera.max.core.vpn.VpnNativeBridge;
import com.opera.max.core.util.StringUtils;

import java.util.List;

public class ProcessNameResolver {
    private final ActivityManager activityManager;
    private final int ownUid;

    public ProcessNameResolver(Context context) {
        // "activity" is the key for the ActivityManager system service.
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        // This app's own uid; entries for it are never filled.
        this.ownUid = context.getApplicationInfo().uid;
    }

    // Fills in empty entries of processNames with the process name owned by the
    // matching uid, first from running app processes, then from running services.
    // An entry is reset to null when the uid maps to several different names.
    public void resolveProcessNames(int[] uids, String[] processNames) {
        assert uids.length == processNames.length;
        // Arrays of different lengths, or empty arrays, are left untouched; the assert above fires
        // only when assertions are enabled.
        if (uids.length == processNames.length && uids.length != 0) {
            List<ActivityManager.RunningServiceInfo> serviceProcesses = null;
            boolean triedServices = false;
            boolean triedApps = false;
            List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
            for (int index = 0; index < uids.length; index++) {
                // Only null or empty entries are resolved; names the caller already supplied are
                // kept.
                if (processNames[index] == null || processNames[index].isEmpty()) {
                    int uid = uids[index];
                    assert uid >= 0;
                    // Uid 0 and this app's own uid are skipped.
                    if (uid > 0 && uid != this.ownUid) {
                        // The app process list is fetched lazily, once for all entries.
                        if (!triedApps) {
                            appProcesses = this.activityManager.getRunningAppProcesses();
                            triedApps = true;
                        }
                        boolean found = false;
                        if (appProcesses != null && !appProcesses.isEmpty()) {
                            for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                                if (process.uid == uid) {
                                    String name = stripProcessSuffix(process.processName);
                                    // A null name, from a process name starting with ':', skips
                                    // the uid check. Example: uid 10050 with processes "com.a" and
                                    // "com.a:sync" both strip to "com.a", so the entry stays
                                    // "com.a". A later process with a different name resets the
                                    // entry to null and ends the scan.
                                    if (name == null || VpnNativeBridge.getPackageUid(name) == uid) {
                                        if (!found) {
                                            processNames[index] = name;
                                            found = true;
                                            continue;
                                        }
                                        if (!StringUtils.areEqual(processNames[index], name)) {
                                            processNames[index] = null;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // found stays true after a conflict reset, so services are not tried for
                        // that uid.
                        if (!found) {
                            if (!triedServices) {
                                // Integer.MAX_VALUE asks for every running service.
                                serviceProcesses = this.activityManager.getRunningServices(Integer.MAX_VALUE);
                                triedServices = true;
                            }
                            if (serviceProcesses != null && !serviceProcesses.isEmpty()) {
                                for (ActivityManager.RunningServiceInfo service : serviceProcesses) {
                                    if (service.uid == uid) {
                                        String processName = stripProcessSuffix(service.process);
                                        if (processName == null || VpnNativeBridge.getPackageUid(processName) == uid) {
                                            if (!found) {
                                                processNames[index] = processName;
                                                found = true;
                                                continue;
                                            }
                                            if (!StringUtils.areEqual(processNames[index], processName)) {
                                                processNames[index] = null;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Drops the ":suffix" of a sub-process name; a name starting with ':' yields null.
    private String stripProcessSuffix(String processName) {
        if (!(processName == null || processName.isEmpty())) {
            int colonOffset = processName.indexOf(":");
            if (colonOffset > 0) {
                return processName.substring(0, colonOffset);
            }
            if (colonOffset == 0) {
                return null;
            }
            return processName;
        }
        return null;
    }
}
