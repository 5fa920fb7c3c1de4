/*
 * Abstract FrameLayout button that inflates a shared layout, lets subclasses fill a ViewStub with
 * content, and plays three kinds of animation: a scale-in/scale-out show and hide pair handled
 * through the view-animation listener callbacks, a pulse highlight with a fading ring, and an
 * elastic squash on click. One idle flag gates both highlight and the click bounce. It is cleared
 * when a bounce starts and set again when the bounce, the post-show elastic set or the hide
 * animation ends. An optional ButtonAnimationListener hears the start and end of each phase.
 */
package com.opera.max.ui.v2.boost.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.drarino.max.R;

public abstract class ElasticButton extends FrameLayout implements Animation.AnimationListener {

    private View buttonEntity;
    private View buttonShadow;
    private View heartBeatCircle;
    /**
     * Inflating with this as the root attaches the layout to this view and returns the root, so
     * container is this button itself and its visibility changes apply to the whole button.
     */
    private FrameLayout container;

    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;
    /**
     * May be null if the subclass returns nothing from inflateButtonContent; startElasticAnim
     * checks for that.
     */
    private View buttonContent;
    /**
     * True while no elastic bounce is running; highlight and startElasticAnim do nothing while it
     * is false.
     */
    private boolean idle;

    /**
     * Shared by every instance; only the shadow bounce set uses it, while the entity set creates
     * its own LinearInterpolator.
     */
    static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * Milliseconds for each of the four bounce animators, so entity and shadow finish together.
     */
    protected final long elasticDuration = 492;
    /**
     * Milliseconds for the show and hide scales and for the elastic overshoot after showing.
     */
    protected final long scaleDuration = 300;
    /**
     * Optional; every callback site checks it for null, and it can be replaced at any time through
     * the setter.
     */
    private ButtonAnimationListener buttonAnimatorListener;

    public void setButtonAnimatorListener(ButtonAnimationListener buttonAnimatorListener) {
        this.buttonAnimatorListener = buttonAnimatorListener;
    }

    /**
     * Every constructor builds the animations before the views. Because initViews calls the
     * abstract inflateButtonContent from here, a subclass override runs before the subclass's own
     * field initializers.
     */
    public ElasticButton(Context context) {
        super(context);
        initAnimations();
        initViews();
    }

    public ElasticButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
        initViews();
    }

    public ElasticButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
        initViews();
    }

    private void initViews() {
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.v2_elastic_button, this);
        buttonContent = inflateButtonContent((ViewStub) container.findViewById(R.id.button_content));

        buttonEntity = container.findViewById(R.id.button_entity);
        buttonShadow = container.findViewById(R.id.button_shadow);
        heartBeatCircle = container.findViewById(R.id.heart_beat_circle);
        // The ring starts fully transparent so it only shows during a highlight pulse.
        heartBeatCircle.setAlpha(0);
        idle = true;

        // Any click on the button starts the bounce, which is ignored if one is already running.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startElasticAnim();
            }
        });
    }

    private void initAnimations() {
        // Grows from 0 to full size around the view's center (pivot 0.5 of its own width and
        // height). The listener is this class, which tells show and hide apart by identity.
        showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(scaleDuration);
        showAnimation.setAnimationListener(this);

        hideAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setDuration(scaleDuration);
        hideAnimation.setAnimationListener(this);
    }

    /**
     * Cancelling the property animators fires their onAnimationCancel listeners, which put the
     * button scale back to 1.0 and the ring back to scale 0.86 and alpha 0.
     */
    public void cancelHighlight() {
        animate().cancel();
        heartBeatCircle.animate().cancel();
    }

    /**
     * Two-stage pulse, only while idle. The button grows to 1.08 over 100 ms. Then the ring
     * appears at alpha 0.8 and expands from 0.86 to 1.0 while fading out over 900 ms, and the
     * button settles back to 1.0 over 250 ms.
     */
    public void highlight() {
        if (idle) {
            cancelHighlight();
            heartBeatCircle.setScaleX(0.86f);
            heartBeatCircle.setScaleY(0.86f);
            heartBeatCircle.setAlpha(0);

            this.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(100)
                    .scaleX(1.08f).scaleY(1.08f)
                    .setListener(new AnimatorListenerAdapter() {
                        // A cancelled animator still reports its end afterwards, so this flag
                        // stops the second stage from starting after a cancel.
                        private boolean cancelled;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (cancelled) {
                                return;
                            }
                            heartBeatCircle.setAlpha(0.8f);
                            heartBeatCircle.animate()
                                    .alpha(0)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .setDuration(900)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            heartBeatCircle.setScaleX(0.86f);
                                            heartBeatCircle.setScaleY(0.86f);
                                            heartBeatCircle.setAlpha(0);
                                        }
                                    })
                                    .start();

                            // Calling animate() again replaces the listener that is running this
                            // callback, so this second stage gets its own cancel handler.
                            animate().setInterpolator(new DecelerateInterpolator())
                                    .setDuration(250)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                            setScaleX(1.0f);
                                            setScaleY(1.0f);
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Restores both views at once, because the second stage never ran to
                            // set up its own reset.
                            cancelled = true;
                            setScaleX(1.0f);
                            setScaleY(1.0f);

                            heartBeatCircle.setScaleX(0.86f);
                            heartBeatCircle.setScaleY(0.86f);
                            heartBeatCircle.setAlpha(0);
                        }
                    })
                    .start();
        }
    }

    /**
     * Only while idle. The button and its shadow play the same keyframes over 492 ms. With six
     * values that gives five segments of about 98.4 ms. X goes 1.1, 0.4, 1.1, 0.8, 1.0, 1.0 and Y
     * goes 0.9, 1.0, 0.6, 1.0, 0.9, 1.0, so the button squashes one way and then the other.
     */
    public void startElasticAnim() {
        if (idle) {
            cancelHighlight();
            idle = false;
            if (buttonAnimatorListener != null) {
                buttonAnimatorListener.onElasticAnimStart();
            }

            ObjectAnimator boostButtonScaleXAnimator = ObjectAnimator.ofFloat(buttonEntity, "scaleX",
                    1.1f, 0.4f, 1.1f, 0.8f, 1.0f, 1.0f);
            boostButtonScaleXAnimator.setDuration(elasticDuration);

            ObjectAnimator boostButtonScaleYAnimator = ObjectAnimator.ofFloat(buttonEntity, "scaleY",
                    0.9f, 1.0f, 0.6f, 1.0f, 0.9f, 1.0f);
            boostButtonScaleYAnimator.setDuration(elasticDuration);

            AnimatorSet bounceAnimator = new AnimatorSet();
            bounceAnimator.setInterpolator(new LinearInterpolator());
            bounceAnimator.playTogether(boostButtonScaleXAnimator, boostButtonScaleYAnimator);

            ObjectAnimator boostButtonShadowScaleXAnimator = ObjectAnimator.ofFloat(buttonShadow, "scaleX",
                    1.1f, 0.4f, 1.1f, 0.8f, 1.0f, 1.0f);
            boostButtonShadowScaleXAnimator.setDuration(elasticDuration);

            ObjectAnimator boostButtonShadowScaleYAnimator = ObjectAnimator.ofFloat(buttonShadow, "scaleY",
                    0.9f, 1.0f, 0.6f, 1.0f, 0.9f, 1.0f);
            boostButtonShadowScaleYAnimator.setDuration(elasticDuration);

            AnimatorSet bounceShadowAnimator = new AnimatorSet();
            bounceShadowAnimator.setInterpolator(linearInterpolator);
            bounceShadowAnimator.playTogether(boostButtonShadowScaleXAnimator, boostButtonShadowScaleYAnimator);

            // All four animators share one duration, so the end of the entity's X animator marks
            // the end of the whole bounce. It restores idle and reports the end; a cancel does not
            // restore idle here.
            boostButtonScaleXAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    idle = true;
                    if (buttonAnimatorListener != null) {
                        buttonAnimatorListener.onElasticAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            // The subclass content animates only when it exists and is visible.
            if (buttonContent != null && buttonContent.getVisibility() == VISIBLE) {
                startButtonContentAnim();
            }

            bounceAnimator.start();
            bounceShadowAnimator.start();

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation.equals(showAnimation)) {
            if (buttonAnimatorListener != null) {
                buttonAnimatorListener.onShowStart();
            }
            // Makes the button visible as soon as the scale-in begins.
            container.setVisibility(VISIBLE);
        } else if (animation.equals(hideAnimation)) {
            if (buttonAnimatorListener != null) {
                buttonAnimatorListener.onHideStart();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the scale-in ends, the button overshoots over 300 ms split into three 100 ms
        // segments: X 1.11, 0.9, 1.0, 1.0 and Y 1.07, 1.0, 0.9, 1.0. Idle returns only when this
        // set ends.
        if (animation.equals(showAnimation)) {

            ObjectAnimator showScaleXAnim = ObjectAnimator.ofFloat(container, "scaleX", 1.11f, 0.9f, 1.0f, 1.0f);
            showScaleXAnim.setDuration(scaleDuration);

            ObjectAnimator showScaleYAnim = ObjectAnimator.ofFloat(container, "scaleY", 1.07f, 1.0f, 0.9f, 1.0f);
            showScaleYAnim.setDuration(scaleDuration);

            AnimatorSet showElasticAnim = new AnimatorSet();
            showElasticAnim.setInterpolator(new LinearInterpolator());
            showElasticAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    idle = true;
                    if (buttonAnimatorListener != null) {
                        buttonAnimatorListener.onShowEnd();
                    }
                }
            });
            showElasticAnim.playTogether(showScaleXAnim, showScaleYAnim);
            showElasticAnim.start();
        } else if (animation.equals(hideAnimation)) {
            // After scaling out, the button is hidden but keeps its layout space, and the finished
            // animation is cleared so it is not reapplied.
            idle = true;
            container.setVisibility(INVISIBLE);
            container.clearAnimation();
            if (buttonAnimatorListener != null) {
                buttonAnimatorListener.onHideEnd();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Receives the ViewStub from the shared layout and returns the content view to animate, or
     * null if there is none.
     */
    protected abstract View inflateButtonContent(ViewStub stub);

    /**
     * Called at the start of a bounce, and only when the content exists and is visible.
     */
    protected abstract void startButtonContentAnim();

    /**
     * Phase callbacks: elastic start and end around a click bounce, and show or hide start and end
     * around the scale animations.
     */
    public interface ButtonAnimationListener {
        public void onElasticAnimStart();

        public void onElasticAnimEnd();

        public void onShowStart();

        public void onShowEnd();

        public void onHideStart();

        public void onHideEnd();
    }

    /**
     * Empty implementation for callers that want to override only some callbacks.
     */
    public static class NoopButtonListener implements ButtonAnimationListener {

        @Override
        public void onElasticAnimStart() {
        }

        @Override
        public void onElasticAnimEnd() {
        }

        @Override
        public void onShowStart() {
        }

        @Override
        public void onShowEnd() {
        }

        @Override
        public void onHideStart() {
        }

        @Override
        public void onHideEnd() {
        }
    }
}
