package com.opera.max.ui.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.opera.max.BoostApplication;

/**
 * Cache of application icons keyed by uid. Icons are kept as bitmaps, at most maxSize of them,
 * the least recently used dropped first; every call hands out a new drawable over the cached
 * bitmap, so one icon can sit in several views. A uid with no installed package gets the
 * placeholder icon.
 */
public final class BitmapCache {
    private final LruCache<Integer, Bitmap> cache;
    private final int minSize;
    private volatile boolean enabled = true;

    public BitmapCache(int maxSize) {
        minSize = Math.max(1, maxSize);
        cache = new LruCache<Integer, Bitmap>(minSize);
    }

    /**
     * While disabled, icons not cached yet are not loaded and the placeholder is returned instead.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Drawable getIcon(int uid) {
        return getIcon(uid, true);
    }

    /**
     * Returns the icon for uid. With load false only an icon already cached is returned, else the
     * placeholder; with load true a missing icon is read from the package manager and cached.
     */
    public Drawable getIcon(int uid, boolean load) {
        Resources res = getContext().getResources();
        Bitmap bitmap = cache.get(uid);
        if (bitmap == null && load && enabled) {
            bitmap = loadBitmap(uid);
            if (bitmap != null) {
                cache.put(uid, bitmap);
            }
        }
        return bitmap != null ? new BitmapDrawable(res, bitmap) : getPlaceholder();
    }

    /** The icon of an app that may use the network: the icon as it is. */
    public Drawable getEnabledIcon(int uid) {
        return getIcon(uid);
    }

    /** The icon of a blocked app: the icon in grey. */
    public Drawable getDisabledIcon(int uid) {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0f);
        Drawable icon = getIcon(uid).mutate();
        icon.setColorFilter(new ColorMatrixColorFilter(grey));
        return icon;
    }

    /**
     * Tells the cache how many items the list showing the icons has, so that it can hold an icon
     * for each; it never shrinks below the size it was created with.
     */
    public void setItemCount(int count) {
        if (count > minSize) {
            cache.resize(count);
        } else {
            cache.resize(minSize);
        }
    }

    /**
     * Drops every cached icon. The cache stays usable and reloads icons on demand.
     */
    public void release() {
        cache.evictAll();
    }

    /**
     * The system's default application icon, used where an app has no icon of its own.
     */
    public static Drawable getPlaceholder() {
        return getContext().getPackageManager().getDefaultActivityIcon();
    }

    private static Context getContext() {
        return BoostApplication.getAppContext();
    }

    private static Bitmap loadBitmap(int uid) {
        PackageManager pm = getContext().getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            return null;
        }
        try {
            return toBitmap(pm.getApplicationIcon(packages[0]));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
