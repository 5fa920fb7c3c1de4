/*
 * Drives the floating capsule with synthetic touch events. A drag must leave the capsule snapped
 * to the right edge and bring it back at the same place after a hide and show. A tap must replace
 * the capsule with the panel. The speed style must show a live bytes-per-second figure and clear
 * the speed monitor's handler once hidden. Windows are found through FloWinTestWindows.shown, and
 * settings change through setWindow, which drains the main looper.
 */
package com.opera.max.flowin;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.FloWinShowMode;
import com.opera.max.core.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.opera.max.flowin.FloWinTestWindows.await;
import static com.opera.max.flowin.FloWinTestWindows.setWindow;
import static com.opera.max.flowin.FloWinTestWindows.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The capsule: dragged, it snaps to an edge and keeps its place; tapped, it opens the panel. */
@RunWith(RobolectricTestRunner.class)
public class FloWinCapsuleViewTest {
    /** The home screen starts the floating window as it opens (MainActivity.onCreate). */
    @Before
    public void start() {
        FloWinManager.getInstance().refresh();
    }

    @After
    public void hide() {
        // Hides the window after each test so that no test's window carries into the next.
        setWindow(FloWinShowMode.HIDE, CapsuleStyle.TRAFFIC);
    }

    private static void touch(FloWinCapsuleView capsule, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        capsule.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it is dispatched.
        event.recycle();
    }

    @Test
    public void draggedCapsuleSnapsToTheNearerEdgeAndKeepsItsPlace() {
        setWindow(FloWinShowMode.ALWAYS, CapsuleStyle.TRAFFIC);
        FloWinCapsuleView capsule = shown(FloWinCapsuleView.class);
        touch(capsule, MotionEvent.ACTION_DOWN, 10, 10);
        // Moves to 20 px left of the screen's right edge, so the right edge is the nearer one.
        touch(capsule, MotionEvent.ACTION_MOVE, NetworkUtils.getScreenWidth() - 20, 200);
        touch(capsule, MotionEvent.ACTION_UP, NetworkUtils.getScreenWidth() - 20, 200);
        // Gives posted and delayed work up to a second of looper time before the position is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Snapped right means x equals the screen width minus the capsule width; on a 480 px
        // screen with a 100 px capsule that is 380.
        int right = NetworkUtils.getScreenWidth() - capsule.getMeasuredWidth();
        assertEquals(right, ((android.view.WindowManager.LayoutParams) capsule.getLayoutParams()).x);
        int y = ((android.view.WindowManager.LayoutParams) capsule.getLayoutParams()).y;

        // After a hide and a show, the capsule shown must come back at the same x and y.
        setWindow(FloWinShowMode.HIDE, CapsuleStyle.TRAFFIC);
        setWindow(FloWinShowMode.ALWAYS, CapsuleStyle.TRAFFIC);
        FloWinCapsuleView again = shown(FloWinCapsuleView.class);
        assertEquals(right, ((android.view.WindowManager.LayoutParams) again.getLayoutParams()).x);
        assertEquals(y, ((android.view.WindowManager.LayoutParams) again.getLayoutParams()).y);
    }

    @Test
    public void tapOpensThePanelInPlaceOfTheCapsule() {
        setWindow(FloWinShowMode.ALWAYS, CapsuleStyle.TRAFFIC);
        FloWinCapsuleView capsule = shown(FloWinCapsuleView.class);
        touch(capsule, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up at the same point, with no move between them, count as a tap.
        touch(capsule, MotionEvent.ACTION_UP, 10, 10);
        ShadowLooper.idleMainLooper();

        assertNotNull(shown(FloWinMainView.class));
        assertNull(shown(FloWinCapsuleView.class));
        FloWinManager.getInstance().onVisibilityChanged(true);
    }

    @Test
    public void speedCapsuleShowsTheLiveSpeedWhileShown() throws Exception {
        setWindow(FloWinShowMode.ALWAYS, CapsuleStyle.NETWRORK_VELOCITY);
        final TextView speed = (TextView) shown(FloWinCapsuleNetworkVelocity.class)
                .findViewById(R.id.text_view_0097);
        // Matches text such as 0B/s or 12.5KB/s: digits and dots, an optional upper-case unit
        // prefix, then B/s.
        await(() -> speed.getText().toString().matches("[0-9.]+[A-Z]*B/s"));

        setWindow(FloWinShowMode.HIDE, CapsuleStyle.NETWRORK_VELOCITY);
        assertNull(NetworkSpeedMonitor.getInstance().handler);
    }
}
