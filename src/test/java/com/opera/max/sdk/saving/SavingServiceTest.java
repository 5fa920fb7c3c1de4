package com.opera.max.sdk.saving;

import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import com.opera.max.core.sdk.PermissionChecker;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saving service that other apps bind: blocking apps through the app's own blocking. */
@RunWith(RobolectricTestRunner.class)
public class SavingServiceTest {
    private IBinder bind() {
        SavingService service = Robolectric.buildService(SavingService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, SavingService.class);
        Intent intent = new Intent().setComponent(name);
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
        ShadowLooper.idleMainLooper();
        return bound[0];
    }

    private static Parcel call(IBinder binder, int code, String packageName) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SavingServiceStub.DESCRIPTOR);
        if (packageName != null) {
            data.writeString(packageName);
        }
        binder.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        return reply;
    }

    @Test
    public void aBoundClientBlocksAnAppAndAnUnknownOneWaits() throws Exception {
        AppInfo news = InstalledApps.install("org.example.news", 10202, "News");
        IBinder binder = bind();
        call(binder, SavingServiceStub.TRANSACTION_addBlockedPackage, "org.example.news");
        call(binder, SavingServiceStub.TRANSACTION_addBlockedPackage, "org.example.later");
        assertTrue(news.isBlocked(NetworkType.MOBILE));
        assertArrayEquals(new String[] { "org.example.news" },
                call(binder, SavingServiceStub.TRANSACTION_getBlockedPackages, null).createStringArray());
        assertArrayEquals(new String[] { "org.example.later" },
                call(binder, SavingServiceStub.TRANSACTION_getPendingPackages, null).createStringArray());
    }

    /** A package manager that tells apps of different uids apart by signature. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowSignatures extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkSignatures(int uid1, int uid2) {
            return uid1 == uid2 ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
        }
    }

    @Test
    @Config(shadows = ShadowSignatures.class)
    public void aCallerSignedOtherwiseIsRefused() throws Exception {
        ReflectionHelpers.setStaticField(PermissionChecker.class, "instance", null);
        IBinder binder = bind();
        ShadowBinder.setCallingUid(99999);
        call(binder, SavingServiceStub.TRANSACTION_addExcludedPackage, "org.example.news");
        ShadowBinder.setCallingUid(android.os.Process.myUid());
        assertArrayEquals(new String[0],
                call(binder, SavingServiceStub.TRANSACTION_getExcludedPackages, null).createStringArray());
        ShadowBinder.setCallingUid(99999);
        assertNull(call(binder, SavingServiceStub.TRANSACTION_getExcludedPackages, null).createStringArray());
    }
}
