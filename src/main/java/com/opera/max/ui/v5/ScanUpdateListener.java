package com.opera.max.ui.v5;

import android.animation.ValueAnimator;

/**
 * Reports the slide of a SavePredictAppScanView to its ScanListener as a percentage, 0 to 100.
 */
final class ScanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SavePredictAppScanView view;
    private int lastProgress = -1;

    ScanUpdateListener(SavePredictAppScanView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int progress = Math.round(animation.getAnimatedFraction() * 100);
        // Frames that land on the same percentage are reported once.
        if (progress != lastProgress && view.mListener != null) {
            lastProgress = progress;
            view.mListener.onProgress(progress);
        }
    }
}
