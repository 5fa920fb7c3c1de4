package com.opera.max.ui.v5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling of the saving-stats banner: the banner dims while pressed, and a tap that ends
 * on it opens the address held in its tag in a browser. A banner without an address only dims.
 */
final class BannerTouchListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.7f;

    private final SavingStatsActivity activity;
    private final ImageView bannerView;

    BannerTouchListener(SavingStatsActivity activity, ImageView bannerView) {
        this.activity = activity;
        this.bannerView = bannerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                bannerView.setAlpha(PRESSED_ALPHA);
                return true;
            case MotionEvent.ACTION_UP:
                bannerView.setAlpha(1f);
                boolean inside = event.getX() >= 0 && event.getX() < v.getWidth()
                        && event.getY() >= 0 && event.getY() < v.getHeight();
                if (inside) {
                    openJumpUrl();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                bannerView.setAlpha(1f);
                return true;
            default:
                return true;
        }
    }

    private void openJumpUrl() {
        Object tag = bannerView.getTag();
        String url = tag == null ? null : tag.toString();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No browser: the tap is dropped.
        }
    }
}
