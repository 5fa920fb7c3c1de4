package com.opera.max.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.WindowManager;

import com.opera.max.BoostApplication;

/**
 * View helpers that depend on the device: whether the app came preinstalled, fitting content
 * below a see-through status bar, and backgrounds that keep a view's padding.
 */
public final class DeviceHelper {
    private static Boolean specialDevice;

    private DeviceHelper() {
    }

    /**
     * A special device is one the app came preinstalled on as a system app (also after an update
     * of it). Worked out once per process.
     */
    public static synchronized boolean isSpecialDevice() {
        if (specialDevice == null) {
            ApplicationInfo info = BoostApplication.getAppContext().getApplicationInfo();
            int systemFlags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
            specialDevice = info != null && (info.flags & systemFlags) != 0;
        }
        return specialDevice;
    }

    /**
     * When the view's activity draws under a see-through status bar, moves the view's content
     * down by the status bar's height so nothing hides behind it. Otherwise leaves it as it is.
     */
    @SuppressWarnings("deprecation")
    public static void adjustView(View view) {
        if (view == null) {
            return;
        }
        Activity activity = findActivity(view.getContext());
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DialogUtils.getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Sets a drawable or colour resource as the view's background, keeping the view's padding.
     */
    public static void setBackgroundRes(View view, int resId) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
