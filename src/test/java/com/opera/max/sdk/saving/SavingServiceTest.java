/*
 * Drives the saving service through raw binder transactions. Each call writes the stub's interface
 * token and an optional package name, transacts, and reads the exception header, so a remote
 * exception fails the test. The first test blocks an installed package and a missing one, then
 * reads both lists back. The second test swaps in the uid-based signature shadow and checks that a
 * foreign caller can neither add nor read excluded packages.
 */
package com.opera.max.sdk.saving;

import android.os.IBinder;
import android.os.Parcel;

import com.opera.max.core.sdk.PermissionChecker;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.InstalledApps;
import com.opera.max.sdk.BoundServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The saving service that other apps bind: blocking apps through the app's own blocking. */
@RunWith(RobolectricTestRunner.class)
public class SavingServiceTest {
    private IBinder bind() {
        return BoundServices.bind(SavingService.class);
    }

    /**
     * Returns the reply positioned after the exception header, so the caller can read the result;
     * only the request parcel is recycled here.
     */
    private static Parcel call(IBinder binder, int code, String packageName) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SavingServiceStub.DESCRIPTOR);
        if (packageName != null) {
            data.writeString(packageName);
        }
        binder.transact(code, data, reply, 0);
        // Throws if the service wrote an exception into the reply, turning a remote failure into a
        // test failure.
        reply.readException();
        data.recycle();
        return reply;
    }

    @Test
    public void aBoundClientBlocksAnAppAndAnUnknownOneWaits() throws Exception {
        // The returned AppInfo is the object whose blocked state is checked after the binder call.
        AppInfo news = InstalledApps.install("org.example.news", 10202, "News");
        IBinder binder = bind();
        call(binder, SavingServiceStub.TRANSACTION_addBlockedPackage, "org.example.news");
        // This package is not installed, so the service keeps it in the pending list instead of
        // the blocked one.
        call(binder, SavingServiceStub.TRANSACTION_addBlockedPackage, "org.example.later");
        assertTrue(news.isBlocked(NetworkType.MOBILE));
        assertArrayEquals(new String[] { "org.example.news" },
                call(binder, SavingServiceStub.TRANSACTION_getBlockedPackages, null).createStringArray());
        assertArrayEquals(new String[] { "org.example.later" },
                call(binder, SavingServiceStub.TRANSACTION_getPendingPackages, null).createStringArray());
    }

    @Test
    @Config(shadows = BoundServices.ShadowSignatures.class)
    public void aCallerSignedOtherwiseIsRefused() throws Exception {
        // Clears the cached PermissionChecker singleton so the next check builds one against this
        // test's shadowed package manager.
        ReflectionHelpers.setStaticField(PermissionChecker.class, "instance", null);
        IBinder binder = bind();
        // Uid 99999 differs from the app's uid, so the signature shadow reports no match for this
        // call.
        ShadowBinder.setCallingUid(99999);
        call(binder, SavingServiceStub.TRANSACTION_addExcludedPackage, "org.example.news");
        // Switching back to the app's own uid lets the read through, and the empty array shows
        // that the refused add stored nothing.
        ShadowBinder.setCallingUid(android.os.Process.myUid());
        assertArrayEquals(new String[0],
                call(binder, SavingServiceStub.TRANSACTION_getExcludedPackages, null).createStringArray());
        ShadowBinder.setCallingUid(99999);
        // The reply for the foreign caller carries a null string array, not an empty one.
        assertNull(call(binder, SavingServiceStub.TRANSACTION_getExcludedPackages, null).createStringArray());
    }
}
