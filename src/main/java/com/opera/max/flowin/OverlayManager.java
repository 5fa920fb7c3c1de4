package com.opera.max.flowin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.opera.max.BoostApplication;

/**
 * Puts the floating-window views on screen above other apps through the window manager. Each view
 * supplies its own window parameters from getLayoutParams(). Adding a view already shown, or
 * removing one not shown, does nothing.
 */
public final class OverlayManager {
    private static OverlayManager instance;

    private final WindowManager windowManager;

    private OverlayManager() {
        windowManager = (WindowManager) BoostApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    public void addView(View view) {
        if (view.getParent() == null) {
            windowManager.addView(view, view.getLayoutParams());
        }
    }

    public void removeView(View view) {
        if (view.getParent() != null) {
            windowManager.removeView(view);
        }
    }

    /**
     * Applies changed window parameters, such as a new position, to a view on screen.
     */
    public void updateView(View view, ViewGroup.LayoutParams params) {
        if (view.getParent() != null) {
            windowManager.updateViewLayout(view, params);
        }
    }
}
