/*
 * Listener for the fade that SimSlotFragment.crossFade starts: when the set ends, including after
 * a cancel, it clears the fragment's animatorSet and reapplies query-view visibility without
 * changing alpha.
 */
package com.opera.max.ui.drarino;

import android.animation.Animator;

import com.opera.max.animation.AnimationEndAdapter;

final class SimSlotFragment$1 extends AnimationEndAdapter {
    final SimSlotFragment fragment;

    SimSlotFragment$1(SimSlotFragment simSlotFragment) {
        super();
        this.fragment = simSlotFragment;
    }

    @Override
	public final void onAnimationEnd(Animator animation) {
        this.fragment.animatorSet = null;
        SimSlotFragment.refreshQueryViews(this.fragment);
    }
}
