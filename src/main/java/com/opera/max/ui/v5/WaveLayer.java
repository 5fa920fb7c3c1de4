/*
 * Draws a filled wave band that fades from translucent white at the top to transparent, and slides
 * it left without end. With an exact parent width the view measures twice as wide, its path holds
 * two wave periods across that width, and the animator shifts translationX by half the width, one
 * period, so each restart looks continuous. Visibility changes and attach/detach start and cancel
 * the animator. setMoveRate sets the cycle length, and setAmplitude takes effect at the next
 * onSizeChanged.
 */
package com.opera.max.ui.v5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.max.core.util.EventBus;

public final class WaveLayer extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint();
    private ValueAnimator animator = null;
    /**
     * Fraction in [0, 1]; a cycle lasts 6000 * (1 - moveRate) ms, so higher rates slide faster.
     */
    private float moveRate = 0.5f;

    private final int startColor = Color.argb(0x46, 0xff, 0xff, 0xff);

    private final int endColor = Color.argb(0, 0xff, 0xff, 0xff);
    private int amplitude = 0;

    public WaveLayer(Context context) {
        super(context);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        animator = ObjectAnimator.ofFloat(this, "translationX", 0, 0);
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(200);

        // A hardware layer lets translationX frames reuse the rendered wave instead of redrawing
        // the path.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public final void setMoveRate(float value) {
        if (value < 0f || value > 1f) {
            return;
        }

        moveRate = value;

        // For example 0.3 gives 4200 ms and 0.1 gives 5400 ms.
        long newDuration = (long) (6000f * (1f - moveRate));

        if (newDuration != animator.getDuration()) {
            animator.setDuration(newDuration);
        }
    }

    public final void setAmplitude(int value) {
        amplitude = value;
    }

    public final float getMoveRate() {
        return moveRate;
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // animator is created in the constructor and kept across detach and attach.
        if (animator != null) {
            if (visibility == VISIBLE) {
                if (!animator.isStarted()) {
                    animator.start();
                }
            } else {
                if (animator.isStarted()) {
                    animator.cancel();
                }
            }
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (animator != null && getVisibility() == VISIBLE && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.unregister(this);

        // Only a started animator is cancelled; it is kept so it can start again on attach.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            // update path
            LinearGradient gradient = new LinearGradient(0, 0, 0, h / 2f, startColor, endColor,
                    Shader.TileMode.CLAMP);
            // The gradient spans the top half, and CLAMP keeps the transparent end color below
            // h/2.
            paint.setShader(gradient);

            path.reset();

            // With paddingBottom 0 and amplitude 40, padding is -20 and the baseline is 20. Each
            // quadratic segment reaches halfway toward its control point, so crests touch y = 0
            // and troughs y = 40, a swing of exactly the amplitude.
            int padding = (int) (getPaddingBottom() - amplitude * 0.5f);

            // Draw wave path
            path.moveTo(0, amplitude / 2f);
            path.quadTo(w * 0.125f, padding, w / 4f, amplitude / 2f);
            path.quadTo(w * 0.375f, amplitude - padding, w / 2f, amplitude / 2f);
            path.quadTo(w * 0.625f, padding, w * 3 / 4f, amplitude / 2f);
            path.quadTo(w * 0.875f, amplitude - padding, w, amplitude / 2f);
            // Closes the shape down to the bottom edge so everything below the wave is filled.
            path.lineTo(w, h);
            path.lineTo(0, h);
            path.lineTo(0, amplitude / 2f);

            // Reset animation
            animator.setFloatValues(0f, -w / 2f);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        // Only an EXACTLY width is doubled, which leaves room to slide one period left while still
        // covering the parent; height is used as given.
        int measuredWidth = widthMode == View.MeasureSpec.EXACTLY ? desiredWidth * 2 : desiredWidth;
        int measuredHeight = desiredHeight;

        /* All we are doing here is calling this method with the calculated
         * params. Nothing else.
         */
        super.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (!path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }
}
