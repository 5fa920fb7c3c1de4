/*
 * Walks the app under Robolectric from its launcher activity by sending taps, and checks every
 * screen it reaches. The test passes the first-run screen, waits for the app scan's result and
 * taps its button into the home screen. From home it follows each control, each overflow-menu item
 * and each drawer item through `follow`. `follow` taps a control and then either walks a new
 * activity, checks a new dialog or checks a new popup. `walk` checks each activity class once and
 * taps its controls on fresh copies. `check` adds problems to the shared `faults` list, and the
 * test compares that list with "" only at the end, so one run reports every problem.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarino.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the first-run screen, the app
 * scan, the home screen with its menu and drawer, and each screen, dialog and menu that up to three
 * touches from home open. On each of them every control must have a size, lie on the screen and
 * be the view that a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * One line per problem, as "where: control fault at x,y WxH", joined into the final
     * assertion's message.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Class names of the activities already checked; `walk` returns at once for a name already
     * here, so a screen reached from several controls is walked only once.
     */
    private final Set<String> walked = new HashSet<>();

    @Test
    public void everyControlFromTheStartHasASizeLiesOnTheScreenAndTakesATouch() throws Exception {
        // Frames run only as the walk lets time pass, so a looping animation can't hold it up.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        Activity start = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        check("start", start.getWindow().getDecorView(), null);
        // The get-started tap must start no activity, since the scan that follows shows inside
        // this same activity.
        assertEquals(null, touch(start, start.getWindow().getDecorView(), start.findViewById(R.id.button_get_started)));
        // The app scan runs from its first drawing and shows its result once the ratings have loaded
        // in the background.
        View upgrade = null;
        // Each round draws the window so that the scan begins, then idles and sleeps 50 ms of real
        // time while the ratings load off the main thread; 100 rounds allow about 5 s of sleeping.
        for (int i = 0; i < 100 && (upgrade == null || !upgrade.isShown()); i++) {
            View window = start.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            idle();
            View scan = start.findViewById(R.id.do_finished_upgradable);
            upgrade = scan == null ? null : scan.findViewById(R.id.do_upgrade_button);
            if (upgrade == null || !upgrade.isShown()) {
                Thread.sleep(50);
            }
        }
        // Five more idles give 3.5 s of main-looper time for the work posted after the result
        // shows.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        // The scan lies over the first-run screen.
        check("scan", start.getWindow().getDecorView(), start.findViewById(R.id.first_run_frame));
        Intent home = touch(start, start.getWindow().getDecorView(), upgrade);
        assertNotNull("the scan's button took no touch\n" + String.join("\n", faults), home);
        assertEquals(com.opera.max.ui.v5.MainActivity.class.getName(), home.getComponent().getClassName());

        // Home is marked as walked before its controls are followed, so taps that lead back to it
        // don't walk it again.
        walked.add(home.getComponent().getClassName());
        Activity main = open(home).get();
        View root = main.getWindow().getDecorView();
        // The drawer's contents are left out of the home check and checked on their own once the
        // drawer is open.
        View drawer = main.findViewById(R.id.content);
        for (View control : check("home", root, drawer)) {
            // The drawer handle opens the drawer rather than a screen; the drawer gets its own
            // walk below.
            if (control.getId() != R.id.handle_01dc) {
                follow("home", main, root, control, 1);
            }
        }
        View more = main.findViewById(R.id.pop_anchor_view_01ed);
        touch(main, root, more);
        // The item count comes from the first opening; the menu is reopened for each item because
        // following an item can close it.
        int items = check("menu", shownPopup(), null).size();
        for (int i = 0; i < items; i++) {
            if (shownPopup() == null) {
                touch(main, root, more);
            }
            View menu = shownPopup();
            // The controls are collected again from the menu now showing, because a reopened popup
            // can have new views; a menu item is the second touch from home.
            follow("menu", main, menu, controls(menu, null).get(i), 2);
        }
        // Opens the drawer for the last part of the walk.
        touch(main, root, main.findViewById(R.id.handle_01dc));
        for (int i = 0; i < 3; i++) {
            idle();
        }
        for (View control : check("drawer", drawer, null)) {
            follow("drawer", main, root, control, 2);
        }
        assertEquals("", String.join("\n", faults));
    }

    /** Touches a control and checks what the touch opens: a screen, a dialog or a menu. */
    private void follow(String where, Activity activity, View root, View control, int touches) throws Exception {
        // The latest dialog and popup are noted before the tap, so a new one can be told apart
        // from one left over from earlier.
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The view under the tap is found before the tap, since the tap may change the view tree.
        View taken = hit(root, control);
        Intent next = touch(activity, root, control);
        idle();
        String name = where + " > " + name(control);
        if (next != null && next.getComponent() != null) {
            walk(name, next, touches);
        } else if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
            check(name, ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
            ShadowDialog.getLatestDialog().dismiss();
        } else if (shownPopup() != null && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup
                && !(taken instanceof Spinner)) {
            // A spinner's drop-down is the platform's own list.
            check(name, shownPopup(), null);
            // Dismissing the popup keeps it from covering the controls of the next walk or tap.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
        idle();
    }

    /** Checks a screen once, then touches each of its controls on a fresh copy, up to three touches. */
    private void walk(String where, Intent intent, int touches) throws Exception {
        // `Set.add` returns false for a class name already present.
        if (!walked.add(intent.getComponent().getClassName())) {
            return;
        }
        ActivityController<? extends Activity> screen = open(intent);
        // Each control is tapped on a freshly opened copy, so state left by one tap doesn't reach
        // the next. With the limit of three: a home control (1) opens A; A's controls are followed
        // with 2 and open B; B's with 3 open C; C is checked, but its loop doesn't run.
        int count = check(where, screen.get().getWindow().getDecorView(), null).size();
        close(screen);
        for (int i = 0; touches < 3 && i < count; i++) {
            screen = open(intent);
            View root = screen.get().getWindow().getDecorView();
            List<View> controls = controls(root, null);
            // A fresh copy can show fewer controls than the first one, so the index is checked
            // against this copy's list.
            if (i < controls.size()) {
                follow(where, screen.get(), root, controls.get(i), touches + 1);
            }
            close(screen);
        }
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    private static void close(ActivityController<? extends Activity> screen) {
        screen.pause().stop().destroy();
        idle();
    }

    private static View shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
    }

    private static void idle() {
        // Because frames are paused, this is the only way time passes: the main looper's clock
        // moves 700 ms and the tasks due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** A tap at the control's centre, sent to its window; returns the activity that it starts. */
    private static Intent touch(Activity activity, View root, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up come 50 ms apart at the same point, which the views treat as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Each started intent is taken off the queue, so a later tap doesn't return it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Records each shown control of the window that has no size, lies off it or takes no touch. */
    private List<View> check(String where, View root, View skip) {
        List<View> controls = controls(root, skip);
        View window = root.getRootView();
        // Waits up to five idles for a window that has not been laid out yet.
        for (int i = 0; i < 5 && window.getWidth() == 0; i++) {
            idle();
        }
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            faults.add(where + ": the window has no size");
            return controls;
        }
        picture(where, window);
        for (View control : controls) {
            int[] at = new int[2];
            control.getLocationInWindow(at);
            String fault = null;
            // Checks run in this order and report only the first fault found. A control with a
            // scrolling ancestor is exempt from the bounds and cover checks, since it may be
            // scrolled out of view. For example, a control at x 700, 40 wide, in a 720-wide window
            // ends at 740 and lies off the screen.
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                fault = "has no size";
            } else if (!scrolls(control) && (at[0] < 0 || at[1] < 0
                    || at[0] + control.getWidth() > window.getWidth() || at[1] + control.getHeight() > window.getHeight())) {
                fault = "lies off the screen";
            } else if (!scrolls(control) && !within(hit(window, control), control)) {
                fault = "is covered";
            }
            if (fault != null) {
                faults.add(where + ": " + name(control) + " " + fault + " at " + at[0] + "," + at[1]
                        + " " + control.getWidth() + "x" + control.getHeight());
            }
        }
        return controls;
    }

    /** Saves a picture of the window under target/walk/, to look at. */
    private static void picture(String where, View window) {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Runs of other characters become "-", so "home > Settings" is saved as
        // "home-Settings.png".
        File file = new File("target/walk", where.replaceAll("[^A-Za-z0-9_]+", "-") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<View> controls(View root, View skip) {
        List<View> controls = new ArrayList<>();
        collect(root, skip, controls);
        return controls;
    }

    private static void collect(View view, View skip, List<View> controls) {
        // Hidden subtrees and the skipped view are left out along with all of their children.
        if (view == skip || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the rows of a list are added, not the views inside them, and the list itself is not
        // added.
        if (view instanceof AbsListView && ((AbsListView) view).getOnItemClickListener() != null) {
            // A list takes touches on its rows.
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                controls.add(list.getChildAt(i));
            }
            return;
        }
        if (view.isClickable() && view.isEnabled()) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), skip, controls);
            }
        }
    }

    /** The view that takes a touch at the centre of the control. */
    private static View hit(View root, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Integer halves here, as against the float centre used by `touch`.
        return hit(root.getRootView(), at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
    }

    /** The view that takes a touch at x, y of the window: the top clickable one there. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, since later children are drawn on top and
            // take the touch first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view inside a list counts as a hit even when it isn't clickable, matching how
        // `collect` takes list rows.
        return view.isClickable() || view.getParent() instanceof AbsListView ? view : null;
    }

    private static boolean within(View view, View ancestor) {
        // Climbs parents until a parent is no longer a View, which is the top of the window.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static boolean scrolls(View view) {
        // Any ancestor that can still scroll in any direction counts.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            View parent = (View) p;
            if (parent.canScrollVertically(1) || parent.canScrollVertically(-1)
                    || parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        try {
            // A view without an entry name throws here; it is named by its text, or failing that
            // by its class.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return view instanceof TextView ? ((TextView) view).getText().toString() : view.getClass().getSimpleName();
        }
    }
}
