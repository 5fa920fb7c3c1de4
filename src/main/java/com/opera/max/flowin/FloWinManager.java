/*
 * Decides whether the floating capsule, the full main view, or neither is on screen, and keeps the
 * home-screen monitor running only when needed. Setting changes, HomeScreenChanged events, refresh
 * and visibility changes all end in update. update hides the capsule whenever it should not show,
 * re-creates it when the chosen style changes, and starts or stops HomeScreenMonitor by the show
 * mode. The main view is added only through showMainView and removed through removeMainView, which
 * also restarts monitoring in home-only mode.
 */
package com.opera.max.flowin;

import android.view.LayoutInflater;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.BoostApplication;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.util.EventBus;

import java.util.Observable;
import java.util.Observer;

public class FloWinManager {

    /**
     * A lazily created singleton, built under a class lock with a volatile field.
     */
    private static volatile FloWinManager instance;

    public static FloWinManager getInstance() {
        if (instance == null) {
            synchronized (FloWinManager.class) {
                if (instance == null) {
                    instance = new FloWinManager();
                }
            }
        }
        return instance;
    }

    private final AppSettings flowSettings = AppSettings.getInstance();

    private FloWinManager() {
        EventBus.register(this);
        // Only the three setting keys that can change what is shown trigger an update.
        flowSettings.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if ("RUN_SILENTLY".equals(data) ||
                        "FLO_WIN_SHOW_MODE".equals(data) ||
                        "FLO_WIN_CAPSULE_STYLE".equals(data)) {
                    FloWinManager.this.update();
                }
            }
        });
    }

    private FloWinCapsuleView capsuleView;
    private FloWinMainView mainView;
    /**
     * Set when the main view should go away later, at the next update, rather than now.
     */
    private boolean pendingRecreate;

    /**
     * The main view is removed at once when visibility is reported, or when the main-view mode is
     * on. Otherwise, in home-only mode, its removal waits for the next update.
     */
    public final void onVisibilityChanged(boolean isVisible) {
        if (isVisible || flowSettings.getFloWinShowMode().isMainViewEnabled()) {
            removeMainView();
            update();
        } else if (flowSettings.getFloWinShowMode().isOnlyOnHomeScreen()) {
            pendingRecreate = true;
        }
    }

    public final void refresh() {
        update();
    }

    final void update() {
        if (pendingRecreate) {
            pendingRecreate = false;
            removeMainView();
        }

        // True means the capsule must be hidden: running silently, mode disabled, main view open,
        // or home-only mode while the home screen isn't active.
        boolean mainViewVisible = flowSettings.isRunSilently() ||
                flowSettings.getFloWinShowMode().isDisabled() ||
                mainView != null ||
                (flowSettings.getFloWinShowMode().isOnlyOnHomeScreen() && !HomeScreenMonitor.getInstance().isActive());

        if (!mainViewVisible) {
            if (capsuleView == null) {
                addCapsuleView();
            } else if (capsuleView.getStyle() != flowSettings.getCapsuleStyle()) {
                removeCapsuleView();
                addCapsuleView();
            }
        } else {
            hideCapsule();
        }

        if (flowSettings.getFloWinShowMode().isOnlyOnHomeScreen()) {
            HomeScreenMonitor.getInstance().start();
        } else {
            HomeScreenMonitor.getInstance().stop();
        }
    }

    /**
     * Each HomeScreenChanged event reruns the whole decision, so the capsule appears or disappears
     * as the home screen comes and goes.
     */
    public void onEventMainThread(HomeScreenChanged event) {
        update();
    }

    private void hideCapsule() {
        if (capsuleView != null) {
            removeCapsuleView();
        }
    }

    /**
     * Inflated only once: while mainView is set, more calls only hide the capsule.
     */
    public final void showMainView() {
        hideCapsule();
        if (mainView == null) {
            FloWinMainView view = (FloWinMainView) LayoutInflater.from(BoostApplication.getAppContext()).inflate(R.layout.flo_win_main_view, null);
            OverlayManager.getInstance().addView(view);
            mainView = view;
        }
    }

    private void removeMainView() {
        if (mainView != null) {
            OverlayManager.getInstance().removeView(mainView);
            mainView = null;
            // if we removed mainView, start monitor to restore capsule when home screen active.
            if (flowSettings.getFloWinShowMode().isOnlyOnHomeScreen()) {
                HomeScreenMonitor.getInstance().start();
            }
        }
    }

    /**
     * The TRAFFIC style inflates the used-traffic layout, and every other style uses the plain
     * capsule layout.
     */
    private void addCapsuleView() {
        FloWinCapsuleView capsuleView = (FloWinCapsuleView) LayoutInflater.from(BoostApplication.getAppContext())
                .inflate(flowSettings.getCapsuleStyle() == CapsuleStyle.TRAFFIC ? R.layout.flo_win_used_traffic_view : R.layout.flo_win_capsule_view, null);
        OverlayManager.getInstance().addView(capsuleView);
        this.capsuleView = capsuleView;
    }

    /**
     * Needs capsuleView to be non-null, which hideCapsule and update check first. The field is
     * cleared before removal, so cancelling the animation (which saves the position) sees no
     * capsule in the manager.
     */
    private void removeCapsuleView() {
        FloWinCapsuleView capsule = this.capsuleView;
        capsuleView = null;
        capsule.cancelAnimation();
        OverlayManager.getInstance().removeView(capsule);
    }
}
