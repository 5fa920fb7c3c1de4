package com.opera.max.ui.v5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.ui.cache.BitmapCache;

/**
 * Helpers shared by v5 screens: a title bar placed into a container of the screen's layout, and
 * the app icon cache of the save prediction scan.
 */
public final class UiUtils {
    /** Icons held by the shared cache; the scan shows at most this many apps. */
    private static final int ICON_CACHE_SIZE = 30;

    private static volatile BitmapCache iconCache;

    private UiUtils() {
    }

    /**
     * Puts a v5 ActionBar showing the activity's title into the view with the given id. Its home
     * button acts as the back key. With showIcon the app icon is shown beside the title. Does
     * nothing when the layout has no such container.
     */
    public static void setupTitleBar(final Activity activity, int containerId, boolean showIcon) {
        View container = activity.findViewById(containerId);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ActionBar titleBar = new ActionBar(activity);
        CharSequence title = activity.getTitle();
        titleBar.setTitle(title == null ? "" : title.toString());
        titleBar.setIcon(showIcon ? activity.getApplicationInfo().loadIcon(activity.getPackageManager()) : null);
        titleBar.setHomeListener(new ActionCallback() {
            @Override
            public void onAction() {
                activity.onBackPressed();
            }
        });
        ((ViewGroup) container).addView(titleBar.getView());
    }

    /**
     * The cache is created on first use and shared by all callers.
     */
    public static BitmapCache getIconCache() {
        if (iconCache == null) {
            synchronized (UiUtils.class) {
                if (iconCache == null) {
                    iconCache = new BitmapCache(ICON_CACHE_SIZE);
                }
            }
        }
        return iconCache;
    }
}
