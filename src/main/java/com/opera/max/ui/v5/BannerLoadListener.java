package com.opera.max.ui.v5;

import android.graphics.Bitmap;

/**
 * Receives a loaded banner image and the address a tap on it should open (null for none).
 */
public interface BannerLoadListener {
    void onBannerLoaded(Bitmap banner, String jumpUrl);
}
