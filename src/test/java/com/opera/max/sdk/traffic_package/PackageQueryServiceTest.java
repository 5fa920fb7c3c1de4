package com.opera.max.sdk.traffic_package;

import android.os.IBinder;
import android.os.Parcel;

import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.sdk.BoundServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The package query service that other apps bind: a client reads the plan's figures. */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryServiceTest {
    @Test
    public void aBoundClientGetsWhatIsLeftOfThePlan() throws Exception {
        TrafficPackageManager.getInstance().forSlot(0)
                .updateUsage(PackageUsageType.SUM, 1 << 20, 1 << 18, 3 << 18);
        IBinder binder = BoundServices.bind(PackageQueryService.class);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(PackageQueryStub.DESCRIPTOR);
        data.writeInt(0);
        binder.transact(PackageQueryStub.TRANSACTION_getRemainingTraffic, data, reply, 0);
        reply.readException();
        assertEquals(3 << 18, reply.readInt());
        data.recycle();
        reply.recycle();
    }
}
