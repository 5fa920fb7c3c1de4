package com.opera.max.animation;

import android.animation.Animator;

/**
 * Animator listener for code that only cares about the end of an animation. Start, repeat and
 * cancel do nothing unless overridden. A cancelled animator still reaches onAnimationEnd, since
 * the framework calls it after onAnimationCancel.
 */
public abstract class AnimationEndAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
