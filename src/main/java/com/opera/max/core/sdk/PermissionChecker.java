package com.opera.max.core.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.util.SparseBooleanArray;

import com.opera.max.BoostApplication;

/**
 * Permission checks. For the services offered to other apps it tells whether the app calling
 * through the binder may use them: this app itself, or an app signed with the same certificate.
 * The answer is kept per calling uid. For the app's own screens it tells whether the app holds
 * the phone-state permission that its device information needs.
 */
public final class PermissionChecker {
    private static PermissionChecker instance;

    private final PackageManager packageManager;
    private final SparseBooleanArray permittedUids = new SparseBooleanArray();

    private PermissionChecker(Context context) {
        packageManager = context.getPackageManager();
    }

    /** The shared checker, created on first use; services create it before serving calls. */
    public static synchronized PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker(BoostApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Whether the app whose binder call is being handled may use the services. Must be called on
     * the binder thread that handles the call.
     */
    public static boolean isCallerPermitted() {
        return getInstance().isPermitted(Binder.getCallingUid());
    }

    /** Whether the app may read the phone state. */
    public static boolean isGranted(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private synchronized boolean isPermitted(int uid) {
        int index = permittedUids.indexOfKey(uid);
        if (index >= 0) {
            return permittedUids.valueAt(index);
        }
        int myUid = Process.myUid();
        boolean permitted = uid == myUid
                || packageManager.checkSignatures(myUid, uid) == PackageManager.SIGNATURE_MATCH;
        permittedUids.put(uid, permitted);
        return permitted;
    }
}
