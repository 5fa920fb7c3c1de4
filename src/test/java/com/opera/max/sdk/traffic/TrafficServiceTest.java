/*
 * Records per-app usage into the traffic store and reads it back through TrafficService over a raw
 * binder transaction. A query packs the interface token, a client name, the uid, a time range and
 * a trailing int 1. The reply is a count followed by that many TrafficEntry parcels. The second
 * test uses the uid-based signature shadow and expects a count of 0 for a caller with a foreign
 * uid.
 */
package com.opera.max.sdk.traffic;

import android.os.IBinder;
import android.os.Parcel;

import com.opera.max.core.sdk.PermissionChecker;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.sdk.BoundServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** The traffic service that other apps bind: an app's usage read from the traffic store. */
@RunWith(RobolectricTestRunner.class)
public class TrafficServiceTest {
    /**
     * One hour in milliseconds, used to build a query window of two hours centred on now.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private IBinder bind() {
        return BoundServices.bind(TrafficService.class);
    }

    private static Parcel query(IBinder binder, int uid, long start, long end) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(TrafficServiceStub.DESCRIPTOR);
        data.writeString("client");
        data.writeInt(uid);
        data.writeLong(start);
        data.writeLong(end);
        data.writeInt(1);
        binder.transact(TrafficServiceStub.TRANSACTION_query, data, reply, 0);
        // The exception header is read here, so the caller starts reading at the entry count.
        reply.readException();
        data.recycle();
        return reply;
    }

    @Test
    public void aBoundClientGetsAnAppsMobileUsage() throws Exception {
        long now = System.currentTimeMillis();
        DataUsageTimelines store = DataUsageTimelines.getInstance();
        // The same uid gets a mobile record of 5000 received and 700 saved, and a wifi record of
        // 9000 received. The assertions expect only the mobile figures back.
        store.record(10123, "com.example.app", NetworkType.MOBILE, now, 5000, 700);
        store.record(10123, "com.example.app", NetworkType.WIFI, now, 9000, 0);
        // The window from an hour before to an hour after now covers both records, since both were
        // stamped with now.
        Parcel reply = query(bind(), 10123, now - HOUR, now + HOUR);
        // The leading int is the number of entries, and the entries follow directly without a
        // separate header.
        assertEquals(1, reply.readInt());
        TrafficEntry entry = TrafficEntry.CREATOR.createFromParcel(reply);
        assertEquals(10123, entry.uid);
        assertEquals(5000, entry.received);
        assertEquals(700, entry.saved);
    }

    @Test
    @Config(shadows = BoundServices.ShadowSignatures.class)
    public void aCallerSignedOtherwiseIsRefused() throws Exception {
        // The checker made by an earlier test holds that test's package manager.
        ReflectionHelpers.setStaticField(PermissionChecker.class, "instance", null);
        IBinder binder = bind();
        // A foreign uid makes the signature shadow report no match, and the service answers with
        // zero entries.
        ShadowBinder.setCallingUid(99999);
        long now = System.currentTimeMillis();
        assertEquals(0, query(binder, 10123, now - HOUR, now + HOUR).readInt());
    }
}
