package com.opera.max.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.opera.max.BoostApplication;

/**
 * Application icons by package name, the least recently used dropped first once the capacity is
 * reached. A package that is not installed gets the system's default icon.
 */
public final class IconCache {
    private final int minCapacity;
    private final LruCache<String, Drawable> cache;
    private Context context = BoostApplication.getAppContext();

    public IconCache(int capacity) {
        minCapacity = Math.max(1, capacity);
        cache = new LruCache<String, Drawable>(minCapacity);
    }

    /**
     * Binds the cache to a context to load icons through, and returns it; until then icons load
     * through the application's context.
     */
    public IconCache forContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public Drawable getIcon(String packageName) {
        Drawable icon = cache.get(packageName);
        if (icon == null) {
            PackageManager pm = context.getPackageManager();
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return pm.getDefaultActivityIcon();
            }
            cache.put(packageName, icon);
        }
        return icon;
    }

    /**
     * Makes room for the given number of icons; never below the capacity it was made with.
     */
    public void setCapacity(int capacity) {
        cache.resize(Math.max(minCapacity, capacity));
    }

    public void clear() {
        cache.evictAll();
    }
}
