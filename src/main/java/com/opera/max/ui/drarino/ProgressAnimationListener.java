package com.opera.max.ui.drarino;

/**
 * Hears each step of DrarinoColorableProgressBar's fill animation.
 */
public interface ProgressAnimationListener {
    void onProgressAnimated(int progress);
}
