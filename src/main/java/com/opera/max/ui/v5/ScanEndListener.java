package com.opera.max.ui.v5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells a SavePredictAppScanView's ScanListener that the slide is over. A cancelled slide, as on
 * detach, reports nothing.
 */
final class ScanEndListener extends AnimatorListenerAdapter {
    private final SavePredictAppScanView view;
    private boolean cancelled;

    ScanEndListener(SavePredictAppScanView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled && view.mListener != null) {
            view.mListener.onScanFinished();
        }
    }
}
