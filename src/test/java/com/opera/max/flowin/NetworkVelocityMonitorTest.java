/*
 * Feeds the velocity monitor controlled mobile receive counts and clock steps, and collects what
 * it posts on the event bus. After lastTime is reset, the first poll posts nothing. The second
 * poll posts the byte difference divided by the elapsed seconds.
 */
package com.opera.max.flowin;

import com.opera.max.core.util.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Android's traffic counters give the speed the capsule shows, as bytes received per second. */
@RunWith(RobolectricTestRunner.class)
public class NetworkVelocityMonitorTest {
    /** Collects the speeds posted on the event bus. */
    public static final class Speeds {
        final List<Long> seen = new ArrayList<Long>();

        public void onEvent(NetworkSpeed speed) {
            seen.add(speed.bytesPerSecond);
        }
    }

    @Test
    public void aPollAfterTheBaselinePostsTheBytesReceivedPerSecond() {
        Speeds speeds = new Speeds();
        EventBus.register(speeds);
        NetworkVelocityMonitor monitor = NetworkVelocityMonitor.getInstance();
        // -1 makes the next poll a baseline poll with nothing posted.
        monitor.lastTime = -1;
        ShadowTrafficStats.setMobileRxBytes(1000);
        monitor.pollTask.run();
        ShadowTrafficStats.setMobileRxBytes(601000);
        ShadowSystemClock.advanceBy(3, TimeUnit.SECONDS);
        // 601000 - 1000 = 600000 bytes over 3 s gives 200000 bytes per second.
        monitor.pollTask.run();
        // Unregistered before the assert so that no later post reaches the list.
        EventBus.unregister(speeds);

        assertEquals(Collections.singletonList(200000L), speeds.seen);
    }
}
