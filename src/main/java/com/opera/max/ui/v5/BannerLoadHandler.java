/*
 * Shows a loaded banner bitmap in the stats activity, inflating the banner view from its stub the
 * first time. It writes the activity's bannerView field directly, so later loads reuse the same
 * view.
 */
package com.opera.max.ui.v5;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewStub;
import android.widget.ImageView;

import com.drarino.max.R;

final class BannerLoadHandler implements BannerLoadListener {

    final SavingStatsActivity activity;

    BannerLoadHandler(SavingStatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBannerLoaded(Bitmap banner, String jumpUrl) {

        // Only the first banner inflates the stub; if the stub id is absent, the banner is
        // dropped.
        if (activity.bannerView == null) {
            ViewStub stub = (ViewStub) activity.findViewById(R.id.v5_top_traffic_banner_stub);
                if(stub == null)
                    return;
                stub.inflate();
            activity.bannerView = (ImageView) activity.findViewById(R.id.v5_top_traffic_banner);
            activity.bannerView.setOnTouchListener(new BannerTouchListener(activity, activity.bannerView));
        }
        // The jump URL is kept as the view tag so it travels with the image.
        activity.bannerView.setTag(jumpUrl);
        activity.bannerView.setImageDrawable(new BitmapDrawable(activity.getResources(), banner));
    }
}
