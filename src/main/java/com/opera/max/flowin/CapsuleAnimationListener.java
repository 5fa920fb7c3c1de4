/*
 * Keeps a floating capsule's window X in step with its snap animation. The same object serves as
 * the update listener and the lifecycle listener of each animator that FloWinCapsuleView starts.
 * Each frame moves the capsule, and the final spot is stored when the animation ends or is
 * cancelled.
 */
package com.opera.max.flowin;

import android.animation.Animator;
import android.animation.ValueAnimator;

final class CapsuleAnimationListener
	implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	
	final FloWinCapsuleView capsule;

	CapsuleAnimationListener(FloWinCapsuleView capsule) {
		this.capsule = capsule;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	/**
	 * The capsule saves the reached position here, so the next load puts it back on the same edge.
	 */
	@Override
	public final void onAnimationEnd(Animator animation) {
		capsule.savePosition();
	}

	/**
	 * Android calls onAnimationEnd after onAnimationCancel, so a cancel saves the position twice.
	 */
	@Override
	public final void onAnimationCancel(Animator animation) {
		capsule.savePosition();
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator ani) {
		// The animator runs over float values, so the X is cut to an int each frame.
		float value = (Float) ani.getAnimatedValue();
		capsule.layoutParams.x = (int) value;
		capsule.updateLayout();
	}
}
