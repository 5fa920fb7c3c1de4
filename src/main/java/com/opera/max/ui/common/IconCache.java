package com.opera.max.ui.common;

import com.opera.max.ui.cache.AppIconProvider;

/**
 * Holds the app icon provider a view draws icons from: the one set by its owner, or else one of
 * its own of the given size, made when first asked for.
 */
public final class IconCache {
    private final int size;
    private AppIconProvider provider;

    public IconCache(int size) {
        this.size = size;
    }

    public void setProvider(AppIconProvider provider) {
        this.provider = provider;
    }

    public AppIconProvider getProvider() {
        if (provider == null) {
            provider = new AppIconProvider(size);
        }
        return provider;
    }
}
