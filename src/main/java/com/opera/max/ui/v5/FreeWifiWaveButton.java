/*
 * Draws a centre button between two pairs of ellipse waves and animates the waves or the signal
 * icon to show a Wi-Fi state. setState ends whatever is running, stores the new WaveAnimationType
 * and starts a fresh Animator from getAnimatorByType. The shared animatorListener restarts the
 * wave sets each time they finish while state is not NONE, so they loop until stopAnimation or
 * stopIfState clears state. The ellipses are tinted from the theme on attach and on each
 * ThemeChangedEvent that arrives while the view is attached.
 */
package com.opera.max.ui.v5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.CapsuleViewUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;
import com.opera.max.ui.v5.theme.ThemeManager;

import java.security.InvalidParameterException;

public class FreeWifiWaveButton extends LinearLayout {

    /**
     * Current animation type, starting at NONE; animatorListener reads it to decide whether to
     * loop.
     */
    WaveAnimationType state = WaveAnimationType.NONE;
    /**
     * Animator for state, or null after stopAnimation; the listener restarts this same instance.
     */
    Animator animator;
    @InjectView(R.id.ellipse_far_left) private ImageView mLeftWaveView1;
    @InjectView(R.id.ellipse_near_left) private ImageView mLeftWaveView2;
    @InjectView(R.id.ellipse_far_right) private ImageView mRightWaveView1;
    @InjectView(R.id.ellipse_near_right) private ImageView mRightWaveView2;
    @InjectView(R.id.wifi_info) private TextView mWifiShortcut;
    @InjectView(R.id.wifi_signal) ImageView mWifiSignal;
    @InjectView(R.id.wave_button) private View mWaveButton;
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(final Animator animator) {
            super.onAnimationEnd(animator);
            // This check is what ends the loop: stopAnimation sets NONE before calling end, so the
            // end callback that end triggers does not restart the set.
            if (state != WaveAnimationType.NONE) {
                FreeWifiWaveButton.this.animator.start();
            }
        }
    };

    public FreeWifiWaveButton(Context context) {
        super(context);
    }

    public FreeWifiWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeWifiWaveButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Nothing is bound in the layout editor, so the view fields stay null there and the attach
        // and detach hooks skip their work too.
        if (!isInEditMode()) {
            ButterKnife.inject(this);
            mWifiShortcut.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            applyThemeColors();
            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            EventBus.unregister(this);
        }
    }

    public void onEventMainThread(ThemeChangedEvent themeChangedEvent) {
        applyThemeColors();
    }

    private void applyThemeColors() {
        // Loads the four ellipse drawables again, tints each with the same theme color filter, and
        // hands each one to its ellipse view through CapsuleViewUtils.
        Drawable mLeftWaveViewBg1 = getResources().getDrawable(
                R.drawable.freewifi_ellipse_far_left);
        Drawable mLeftWaveViewBg2 = getResources().getDrawable(
                R.drawable.freewifi_ellipse_near_left);

        Drawable mRightWaveViewBg1 = getResources().getDrawable(
                R.drawable.freewifi_ellipse_far_right);
        Drawable mRightWaveViewBg2 = getResources().getDrawable(
                R.drawable.freewifi_ellipse_near_right);
        ColorFilter cf = ThemeManager.getInstance(getContext()).getColorFilter(4);
        mLeftWaveViewBg1.setColorFilter(cf);
        mLeftWaveViewBg2.setColorFilter(cf);
        mRightWaveViewBg1.setColorFilter(cf);
        mRightWaveViewBg2.setColorFilter(cf);

        CapsuleViewUtils.setDrawable(mLeftWaveView1, mLeftWaveViewBg1, false);
        CapsuleViewUtils.setDrawable(mLeftWaveView2, mLeftWaveViewBg2, false);
        CapsuleViewUtils.setDrawable(mRightWaveView1, mRightWaveViewBg1, false);
        CapsuleViewUtils.setDrawable(mRightWaveView2, mRightWaveViewBg2, false);
    }

    public View getCenterView() {
        return mWaveButton;
    }

    public void setClickListener(final OnClickListener onClickListener) {
        mWaveButton.setOnClickListener(onClickListener);
    }

    public final void showShortcut() {
        mWifiSignal.setVisibility(View.INVISIBLE);
        mWifiShortcut.setVisibility(View.VISIBLE);
    }

    public final void showSignal(final int level) {
        mWifiShortcut.setVisibility(View.INVISIBLE);
        mWifiSignal.setVisibility(View.VISIBLE);
        mWifiSignal.setImageLevel(level);
    }

    /**
     * Does nothing when type equals the current state, so repeated calls do not restart the
     * animation. type must not be NONE, because getAnimatorByType throws InvalidParameterException
     * for it after the old animation has been stopped.
     */
    public final void setState(final WaveAnimationType type) {
        if (state != type) {
            stopAnimation();
            state = type;
            animator = getAnimatorByType(state);
            animator.start();
        }
    }

    /**
     * Stops only the animation of the given type; for example, stopIfState(SCANNING) while state
     * is QUERYING leaves the querying waves running.
     */
    public final void stopIfState(final WaveAnimationType type) {
        if (state == type) {
            stopAnimation();
        }
    }

    /**
     * With no animator nothing changes, not even state. NONE is set before end because end fires
     * animatorListener synchronously, and otherwise the listener would start the set again.
     */
    public final void stopAnimation() {
        if (animator != null) {
            state = WaveAnimationType.NONE;
            animator.end();
            animator = null;
        }
    }

    /**
     * Maps each non-NONE type to a newly built animator; any other type reaches the throw.
     */
    private Animator getAnimatorByType(final WaveAnimationType type) {
        if (type == WaveAnimationType.CONNECTED) {
            return getConnectedAnimator();
        } else if (type == WaveAnimationType.SCANNING) {
            return getScanningAnimator();
        } else if (type == WaveAnimationType.QUERYING) {
            return getQueryingAnimator();
        } else if (type == WaveAnimationType.CONNECTING) {
            return getConnectingAnimator();
        } else {
            throw new InvalidParameterException("getAnimatorByType unsupported type:" + type.name());
        }
    }

    private Animator getConnectingAnimator() {
        // The values 0 to 100 are never read; the animator serves only as a 10 s clock whose play
        // time drives the update listener.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Cycles the signal icon through its four levels every 200 ms.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int frameIntervalMs = 200;
            private long lastPlayTime;
            private int frameIndex = 0;

            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // The level advances only after more than 200 ms of play time since the last
                // change, so the 10 s run makes at most 49 changes, cycling 0, 1, 2, 3, 0 and so
                // on.
                if ((valueAnimator.getCurrentPlayTime() - lastPlayTime) > frameIntervalMs) {
                    lastPlayTime = valueAnimator.getCurrentPlayTime();
                    mWifiSignal.setImageLevel((frameIndex++) % 4);
                }
            }
        });
        // No animatorListener is added, so this animation runs once and leaves the icon on its
        // last level when it ends.
        valueAnimator.setDuration(10000);
        return valueAnimator;
    }

    private Animator getConnectedAnimator() {
        // Each wave dims to 0.3 alpha and back over 4000 ms. The near pair (anim2, anim4) moves
        // together, and so does the far pair (anim1, anim3).
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mLeftWaveView1, "alpha", 1f, 0.3f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLeftWaveView2, "alpha", 1f, 0.3f, 1f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mRightWaveView1, "alpha", 1f, 0.3f, 1f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mRightWaveView2, "alpha", 1f, 0.3f, 1f);
        AnimatorSet set1 = new AnimatorSet();
        set1.play(anim2).with(anim4);
        set1.setDuration(4000);
        AnimatorSet set2 = new AnimatorSet();
        set2.play(anim1).with(anim3);
        set2.setDuration(4000);
        AnimatorSet fullSet = new AnimatorSet();
        fullSet.play(set1);
        // after(10) starts the far pair 10 ms after the whole set starts, not after the near pair
        // ends, so one loop takes about 4010 ms.
        fullSet.play(set2).after(10);
        fullSet.addListener(animatorListener);
        return fullSet;
    }

    private Animator getScanningAnimator() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mLeftWaveView1, "alpha", 1f, 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLeftWaveView2, "alpha", 1f, 0f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mRightWaveView1, "alpha", 1f, 0f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mRightWaveView2, "alpha", 1f, 0f);
        AnimatorSet set1 = new AnimatorSet();
        set1.play(anim2).with(anim4);
        set1.setDuration(500);
        AnimatorSet set2 = new AnimatorSet();
        set2.play(anim1).with(anim3);
        set2.setDuration(500);
        AnimatorSet fullSet = new AnimatorSet();
        fullSet.play(set1);
        // Each wave fades from full to transparent over 500 ms, with the far pair 125 ms behind
        // the near pair, so one loop takes about 625 ms.
        fullSet.play(set2).after(125);
        fullSet.addListener(animatorListener);
        return fullSet;
    }

    /**
     * Builds the same animation as getScanningAnimator, so QUERYING and SCANNING look alike.
     */
    private Animator getQueryingAnimator() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mLeftWaveView1, "alpha", 1f, 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLeftWaveView2, "alpha", 1f, 0f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mRightWaveView1, "alpha", 1f, 0f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mRightWaveView2, "alpha", 1f, 0f);
        AnimatorSet set1 = new AnimatorSet();
        set1.play(anim2).with(anim4);
        set1.setDuration(500);
        AnimatorSet set2 = new AnimatorSet();
        set2.play(anim1).with(anim3);
        set2.setDuration(500);
        AnimatorSet fullSet = new AnimatorSet();
        fullSet.play(set1);
        fullSet.play(set2).after(125);
        fullSet.addListener(animatorListener);
        return fullSet;
    }

}
