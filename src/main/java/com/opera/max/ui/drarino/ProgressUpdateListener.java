package com.opera.max.ui.drarino;

import android.animation.ValueAnimator;

/**
 * Each animation frame of DrarinoColorableProgressBar: draws the frame's percent in its colour
 * and tells the bar's animation listener.
 */
final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DrarinoColorableProgressBar bar;

    ProgressUpdateListener(DrarinoColorableProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bar.currentProgress = (Integer) animation.getAnimatedValue();
        bar.progressPaint.setColor(bar.getColorForPercent(bar.currentProgress));
        bar.invalidate();
        if (bar.animationListener != null) {
            bar.animationListener.onProgressAnimated(bar.currentProgress);
        }
    }
}
