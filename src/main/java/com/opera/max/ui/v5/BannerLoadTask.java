// Stand-in for the ad service: banners are read from the local banner file only, never fetched.
package com.opera.max.ui.v5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the saving-stats banner off the main thread and hands it to the listeners on the main
 * thread. The banner comes from the file at SavingStatsActivity.getBannerPath(); a load that
 * ignores the cache, or finds no file, delivers nothing.
 */
final class BannerLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final boolean ignoreCache;
    private final List<BannerLoadListener> listeners = new ArrayList<BannerLoadListener>();

    BannerLoadTask(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    /** Called on the main thread only. */
    final void addListener(BannerLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Called on the main thread only. */
    final void removeListener(BannerLoadListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (ignoreCache) {
            return null;
        }
        File file = new File(SavingStatsActivity.getBannerPath());
        if (!file.isFile() || isCancelled()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    @Override
    protected void onPostExecute(Bitmap banner) {
        if (banner == null) {
            return;
        }
        // A copy, so a listener that removes itself does not disturb the loop.
        for (BannerLoadListener listener : new ArrayList<BannerLoadListener>(listeners)) {
            listener.onBannerLoaded(banner, null);
        }
    }
}
