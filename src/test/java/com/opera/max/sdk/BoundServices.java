/*
 * Binds one of the app's services as another app's client would, using Robolectric. It builds and
 * creates the service, registers the binder returned by its onBind for a component intent, and
 * then binds and idles the main looper so the connection callback hands that binder back. The
 * nested shadow package manager makes signature checks match only for equal uids. Tests enable it
 * through @Config so that a caller with a foreign uid fails the service's signature check.
 */
package com.opera.max.sdk;

import android.app.Application;
import android.app.ApplicationPackageManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Binds one of the app's services the way another app does, and gives the binder it gets. */
public final class BoundServices {
    private BoundServices() {
    }

    public static IBinder bind(Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, type);
        Intent intent = new Intent().setComponent(name);
        // The shadow application must know which binder to deliver for this intent before
        // bindService runs, because the connection receives whatever binder is registered here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name,
                service.onBind(intent));
        final IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName n, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName n) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The onServiceConnected callback runs on the main looper, so without this idle bound[0]
        // would still be null when it is returned.
        ShadowLooper.idleMainLooper();
        return bound[0];
    }

    /** A package manager that tells apps of different uids apart by signature. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowSignatures extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkSignatures(int uid1, int uid2) {
            // Any two different uids count as differently signed. For example, a calling uid of
            // 99999 against the app's own uid gives SIGNATURE_NO_MATCH.
            return uid1 == uid2 ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
        }
    }
}
