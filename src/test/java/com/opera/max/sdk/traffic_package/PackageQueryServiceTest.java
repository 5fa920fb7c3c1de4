package com.opera.max.sdk.traffic_package;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The package query service that other apps bind: a client reads the plan's figures. */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryServiceTest {
    @Test
    public void aBoundClientGetsWhatIsLeftOfThePlan() throws Exception {
        TrafficPackageManager.getInstance().forSlot(0)
                .updateUsage(PackageUsageType.SUM, 1 << 20, 1 << 18, 3 << 18);
        PackageQueryService service = Robolectric.buildService(PackageQueryService.class).create()
                .get();
        android.app.Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, PackageQueryService.class);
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

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(PackageQueryStub.DESCRIPTOR);
        data.writeInt(0);
        bound[0].transact(PackageQueryStub.TRANSACTION_getRemainingTraffic, data, reply, 0);
        reply.readException();
        assertEquals(3 << 18, reply.readInt());
        data.recycle();
        reply.recycle();
    }
}
