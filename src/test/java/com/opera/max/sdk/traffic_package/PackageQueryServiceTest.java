/*
 * Tests the package query service bound through BoundServices. The first test seeds slot 0 with
 * usage figures and reads the remaining amount back over the binder. The second test stores an
 * account and an inquiry code in the SMS settings, then issues startQuery from a separate thread,
 * as another app's call arrives on a binder thread. It then checks the SMS captured by the shadow
 * SmsManager. After the join, the main looper is idled, because the query's work is only finished
 * once that looper has run.
 */
package com.opera.max.sdk.traffic_package;

import android.os.IBinder;
import android.os.Parcel;
import android.telephony.SmsManager;

import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.sms.SmsSettings;
import com.opera.max.sdk.BoundServices;
import com.opera.max.traffic_package.sms.SmsPackageQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The package query service that other apps bind: a client reads the plan's figures and starts
 * a query.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryServiceTest {
    @Test
    public void aBoundClientGetsWhatIsLeftOfThePlan() throws Exception {
        // The three figures are 1048576, 262144 and 786432, and 262144 + 786432 = 1048576. The
        // test expects the third one back as the remaining traffic.
        TrafficPackageManager.getInstance().forSlot(0)
                .updateUsage(PackageUsageType.SUM, 1 << 20, 1 << 18, 3 << 18);
        IBinder binder = BoundServices.bind(PackageQueryService.class);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(PackageQueryStub.DESCRIPTOR);
        // The single int argument is the slot id, 0, matching the slot that was seeded above.
        data.writeInt(0);
        binder.transact(PackageQueryStub.TRANSACTION_getRemainingTraffic, data, reply, 0);
        reply.readException();
        assertEquals(3 << 18, reply.readInt());
        data.recycle();
        reply.recycle();
    }

    @Test
    public void aQueryStartedOnABinderThreadSendsTheCarrierSms() throws Exception {
        SmsSettings settings = TrafficPackageManager.getInstance()
                .getSettings(RuntimeEnvironment.getApplication());
        // The account and the inquiry code set here decide the outgoing SMS. The test expects the
        // inquiry code as its text and a fixed destination that it does not set itself.
        settings.setAccount("中国移动");
        settings.setInquiryCode("CXLL");
        final IBinder binder = BoundServices.bind(PackageQueryService.class);

        // Another app's call arrives on a binder thread, not on the main one.
        Thread client = new Thread(new Runnable() {
            @Override
            public void run() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                data.writeInterfaceToken(PackageQueryStub.DESCRIPTOR);
                // startQuery is sent six int arguments, all zero.
                for (int i = 0; i < 6; i++) {
                    data.writeInt(0);
                }
                try {
                    binder.transact(PackageQueryStub.TRANSACTION_startQuery, data, reply, 0);
                } catch (Exception e) {
                    // run() cannot throw checked exceptions, so a failed transact is rethrown as
                    // an AssertionError.
                    throw new AssertionError(e);
                }
                data.recycle();
                reply.recycle();
            }
        });
        client.start();
        // join waits for the call to return, and the idle then runs whatever the call posted to
        // the main looper.
        client.join();
        ShadowLooper.idleMainLooper();

        ShadowSmsManager.TextSmsParams sent =
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The SmsPackageQuery singleton is cleared before the assertions, so it is reset even if
        // they fail.
        ReflectionHelpers.setStaticField(SmsPackageQuery.class, "instance", null);
        assertNotNull("no SMS was sent", sent);
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("CXLL", sent.getText());
    }
}
