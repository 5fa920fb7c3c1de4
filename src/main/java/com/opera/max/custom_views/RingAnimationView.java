/*
 * Draws a faint full white ring with an opaque three-quarter arc over it, and spins the whole view
 * by animating its own rotation property. Each constructor runs configure to set up the stroke
 * paint and an endlessly repeating rotation animator, onSizeChanged fits the arc bounds inside the
 * padding, and the start and stop methods drive the animator.
 */
package com.opera.max.custom_views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.max.R;

/**
 * The RingAnimationView is an indeterminate progress spinner.
 */
public class RingAnimationView extends View {

    private final float startAngle = 270;
    private final float strokeWidth = getResources().getDimension(R.dimen.opa_ring_animation_view_stroke_width);
    /**
     * Alpha 0.75 * 255 = 191.25, truncated to 191.
     */
    private final int backgroundColor = Color.argb((int)(0.75 * 255), 255, 255, 255);
    private final int foregroundColor = Color.argb((int)(1.00 * 255), 255, 255, 255);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Turning the view itself means onDraw always draws the same fixed arcs.
     */
    private final ValueAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);

    public RingAnimationView(Context context) {
        super(context);
        configure();
    }

    public RingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public RingAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    private void configure() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // One full turn per 600 ms at constant speed; restarting from 0 looks the same as reaching
        // 360.
        rotationAnimator.setDuration(600);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(backgroundColor);
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        paint.setColor(foregroundColor);
        // Drawn after the full ring so it covers it; it sweeps 270 degrees from 3 o'clock, leaving
        // a quarter gap.
        canvas.drawArc(arcBounds, 0, 270, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Non-positive sizes keep the previous bounds.
        if (w <= 0 || h <= 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The stroke is centred on the path, so insetting by half keeps it inside the padding,
        // e.g. width 100, stroke 8, no padding gives left 4, right 96.
        float halfStroke = strokeWidth / 2.0f;
        arcBounds.set(paddingLeft + halfStroke, paddingTop + halfStroke, w - paddingRight - halfStroke, h - paddingBottom - halfStroke);
    }

    public final void startAnimation() {
        // Skipping start on a running animator avoids jumping back to 0 degrees.
        if (!rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    public final void stopAnimation() {
        if (rotationAnimator.isStarted()) {
            rotationAnimator.end();
        }
    }
}
