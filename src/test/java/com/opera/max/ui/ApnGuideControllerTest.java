/*
 * Fakes an active, connected mobile network whose extra info is set to a WAP-style string, and
 * starts a plain activity as the front one. It records mobile traffic under uid -3 in the usage
 * store and polls the activity's fragment manager for a dialog tagged with ApnGuideDialog's class
 * name. A first 2 MB shows no guide, a second 2 MB (4 MB in all) shows it, and after dismissal a
 * further 1 MB shows none within a second.
 */
package com.opera.max.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.v5.ApnGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The APN guide that MainEventHandler starts: shown over the front activity once cellular traffic
 * on a WAP APN passes 3 MB, and not again within 30 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnGuideControllerTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void wapTrafficPastThresholdShowsGuideAtMostEveryHalfHour() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A connected mobile network; the extra info set next marks it as a WAP APN for the
        // guide's check.
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wap).setExtraInfo("cmwap");
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(wap);
        // setup takes the activity through to resumed, so it is the front activity that the guide
        // appears over.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DataUsageTimelines.getInstance().record(-3, null, NetworkType.MOBILE,
                System.currentTimeMillis(), 2 * MB, 0);
        // 2 MB alone stays under the threshold, so no guide appears within half a second.
        assertNull(awaitGuide(activity, 500));
        DataUsageTimelines.getInstance().record(-3, null, NetworkType.MOBILE,
                System.currentTimeMillis(), 2 * MB, 0);
        // The second 2 MB brings the total to 4 MB, which passes the threshold.
        DialogFragment guide = awaitGuide(activity, 5000);
        assertNotNull(guide);
        guide.dismissAllowingStateLoss();
        // Flushes the dismissal so the old dialog is no longer found by its tag. Otherwise the
        // next wait could return it.
        activity.getFragmentManager().executePendingTransactions();

        DataUsageTimelines.getInstance().record(-3, null, NetworkType.MOBILE,
                System.currentTimeMillis(), MB, 0);
        // The extra 1 MB comes within the 30-minute quiet period, so no guide is shown.
        assertNull(awaitGuide(activity, 1000));
    }

    /** Runs the main looper until the guide is up or the time is over. */
    private static DialogFragment awaitGuide(Activity activity, long millis) throws Exception {
        // Uses a nanoTime deadline. Each round idles the main looper and flushes pending fragment
        // transactions, so a dialog committed in that round can be found by its tag, then sleeps
        // 20 ms.
        long end = System.nanoTime() + millis * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(getMainLooper()).idle();
            activity.getFragmentManager().executePendingTransactions();
            DialogFragment guide = (DialogFragment) activity.getFragmentManager()
                    .findFragmentByTag(ApnGuideDialog.class.getName());
            if (guide != null) {
                return guide;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
