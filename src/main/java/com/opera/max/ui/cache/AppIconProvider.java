package com.opera.max.ui.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Hands out application icons by uid for one screen, backed by its own BitmapCache. The owner
 * calls release() when the screen goes away.
 */
public final class AppIconProvider {
    private final BitmapCache iconCache;

    /**
     * @param size how many icons to keep cached
     */
    public AppIconProvider(int size) {
        iconCache = new BitmapCache(size);
    }

    /**
     * @param context not needed; icons are loaded through the application
     * @param size how many icons to keep cached
     */
    public AppIconProvider(Context context, int size) {
        this(size);
    }

    /**
     * Icon for apps that have none of their own.
     */
    public static Drawable getDefaultIcon() {
        return BitmapCache.getPlaceholder();
    }

    public Drawable getIcon(int uid) {
        return iconCache.getIcon(uid);
    }

    /** Same as getIcon. */
    public Drawable load(int uid) {
        return getIcon(uid);
    }

    /** Same as getIcon. */
    public Drawable loadIcon(int uid) {
        return getIcon(uid);
    }

    public BitmapCache getIconCache() {
        return iconCache;
    }

    /**
     * The list showing the icons now has count items; the cache grows to hold an icon for each.
     */
    public void onAppCountChanged(int count) {
        iconCache.setItemCount(count);
    }

    public void release() {
        iconCache.release();
    }
}
