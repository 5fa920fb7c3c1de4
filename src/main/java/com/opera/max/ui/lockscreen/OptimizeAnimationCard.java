/*
 * Shows an optimization in progress and then its outcome. While loading, an antenna frame
 * animation runs with cycling dots after the comment; the result is a stopped or blurred
 * background, optionally followed by a background color sweep whose end runs a callback.
 * showLoading, showResult and showResultWithAnimation all go through setBackgroundAnimation,
 * setCommentText and animateBackgroundColor, which share dotsTicker and colorAnimator. Each call
 * first undoes the previous ticker and animator, so the calls may come in any order. Detaching
 * from the window calls showResult so that neither keeps running.
 */
package com.opera.max.ui.lockscreen;

import android.animation.ArgbEvaluator;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.core.util.TickScheduler;
import com.opera.max.R;

public class OptimizeAnimationCard extends RelativeLayout {
    /**
     * Non-null only while a dots listener is registered with the shared TickScheduler. It must be
     * unregistered before being replaced, or the old listener would keep editing
     * mCommentAnimation.
     */
    private TickListener dotsTicker;

    @InjectView(R.id.animation) private ImageView mAnimationView;
    @InjectView(R.id.background) private View mBackground;
    @InjectView(R.id.comment) private TextView mComment;
    @InjectView(R.id.comment_animation) TextView mCommentAnimation;

    /**
     * Holds the callback of the latest color animation that had one; the end listener reads this
     * field when the animation finishes.
     */
    Callback completionCallback;

    /**
     * The running background color animation, or null; each animateBackgroundColor call cancels
     * and replaces it.
     */
    private ObjectAnimator colorAnimator;

    public OptimizeAnimationCard(Context context) {
        super(context);
    }

    public OptimizeAnimationCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptimizeAnimationCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @OnClick(R.id.back)
    protected void onClickBack() {
        // Requires the card to be inflated with an Activity context; any other Context makes this
        // cast throw ClassCastException.
        Activity a = (Activity)getContext();
        a.finish();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the dots ticker and cancels any color animation together with its listeners,
        // so nothing edits the views or fires the callback after detach.
        showResult("", false);
    }

    final void showLoading(String message){
        setBackgroundAnimation(true, false);
        setCommentText(message, true, false);
    }

    final void showResult(String message, boolean optimized) {
        // An optimized result blurs the background and disables the comment; otherwise the antenna
        // frames stay, stopped.
        setBackgroundAnimation(false, optimized);
        setCommentText(message, false, optimized);
        HealthStatus level = HealthStatus.GOOD;
        // With enableFinishCallback false this call only cancels a running color animation and
        // starts none, so level and the zero duration have no effect.
        animateBackgroundColor(0, null, level, false);
    }

    final void showResultWithAnimation(String message, Callback callback, HealthStatus level) {
        // Puts the card in its loading look, then runs a 1500 ms color sweep. For level GOOD no
        // sweep starts and callback is never invoked.
        showLoading(message);
        animateBackgroundColor(1500L, callback, level, true);
    }

    private void setBackgroundAnimation(boolean animate, boolean blurred) {
        Drawable animationDrawable = mAnimationView.getBackground();
        // Blurred swaps the frame animation for a static drawable, stopping the old one first.
        if (blurred) {
            if (animationDrawable != null && animationDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) animationDrawable).stop();
            }
            mAnimationView.setBackgroundResource(R.drawable.optimize_mail_card_background_blur);
        } else {
            // Recreates the antenna background only when it is missing or was replaced by the
            // blurred drawable. The casts below rely on that resource inflating to an
            // AnimationDrawable.
            if (animationDrawable == null || !(animationDrawable instanceof AnimationDrawable)) {
                mAnimationView.setBackgroundResource(R.drawable.animation_antenna);
                animationDrawable = mAnimationView.getBackground();
            }

            if (animate) {
                ((AnimationDrawable) animationDrawable).start();
            } else {
                ((AnimationDrawable) animationDrawable).stop();
            }
        }
    }

    private void setCommentText(String comment, boolean animate, boolean enableComment) {
        mComment.setText(comment);
        // The comment is disabled only for an optimized result; loading and non-optimized results
        // leave it enabled.
        mComment.setEnabled(!enableComment);
        if (dotsTicker != null) {
            TickScheduler.getInstance().unregister(dotsTicker);
            dotsTicker = null;
        }
        if (animate) {
            dotsTicker = new TickListener() {
                @Override
                public void onTick() {
                    // cycles the trailing dots: "", ".", "..", "..."
                    int dots = (mCommentAnimation.getText().length() + 1) % 4;
                    // The next step comes from the current text length: "..." has length 3, and (3
                    // + 1) % 4 = 0, so the dots reset to empty.
                    if (dots == 0) {
                        mCommentAnimation.setText("");
                    } else if(dots == 1){
                        mCommentAnimation.setText(".");
                    } else if(dots == 2){
                        mCommentAnimation.setText("..");
                    } else if(dots == 3){
                        mCommentAnimation.setText("...");
                    }
                }
            };
            TickScheduler.getInstance().register(dotsTicker);
        } else {
            mCommentAnimation.setText("");
        }
    }

    private void animateBackgroundColor(long duration, Callback callback, HealthStatus level, boolean enableFinishCallback) {
        if (colorAnimator != null) {
            // On Android, cancel also delivers onAnimationEnd to listeners, so they are removed
            // first and a pending completionCallback does not fire here.
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }

        // A GOOD level, or a caller passing enableFinishCallback false, gets no animation at all.
        if(enableFinishCallback && level != HealthStatus.GOOD) {
            // BAD sweeps through three color stops and any other non-GOOD level through two, over
            // the given duration.
            if (level == HealthStatus.BAD) {
                int colorStart = getResources().getColor(R.color.opera_orange);
                int colorMiddle = getResources().getColor(R.color.opera_orange);
                int colorEnd = getResources().getColor(R.color.opera_orange);
                colorAnimator = ObjectAnimator.ofInt(mBackground, "backgroundColor", colorStart, colorMiddle, colorEnd);
            } else {
                int colorStart = getResources().getColor(R.color.opera_orange);
                int colorMiddle = getResources().getColor(R.color.opera_orange);
                colorAnimator = ObjectAnimator.ofInt(mBackground, "backgroundColor", colorStart, colorMiddle);
            }

            // The colors are packed ARGB ints. Without ArgbEvaluator, ofInt would interpolate the
            // raw integers and pass through unrelated colors.
            colorAnimator.setEvaluator(new ArgbEvaluator());
            // A listener is attached only for a non-null callback.
            if (callback != null) {
                completionCallback = callback;
                colorAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs when the sweep completes; the field is read at that moment, so it
                        // sees the latest stored callback.
                        completionCallback.onAction();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            colorAnimator.setDuration(duration);
            colorAnimator.start();
        }
    }

}
