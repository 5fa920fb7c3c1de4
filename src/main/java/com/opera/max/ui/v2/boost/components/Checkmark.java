/*
 * Renders a white check mark inside a ring, both stroked in a square centred in the view. A single
 * progress fraction grows them together, and playIntroAnimation sweeps it from 0 to 1 over 600 ms.
 * Each animation frame stores the fraction and asks for a redraw. onDraw draws only the share of
 * the ring and of the tick that the fraction allows.
 */
package com.opera.max.ui.v2.boost.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white check mark in a ring that draws itself stroke by stroke when its intro plays.
 */
public class Checkmark extends View {
    private static final long INTRO_DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path segment = new Path();
    /**
     * Stays 0 until the intro plays, so the view draws nothing before then.
     */
    private float progress;

    public Checkmark(Context context) {
        super(context);
        init();
    }

    public Checkmark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Checkmark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
    }

    /** Draws the mark from nothing to full, then tells listener that it ended. */
    public void playIntroAnimation(Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(INTRO_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shorter side sets the square the mark fits in; for a 200×100 view, size is 100, left
        // is 50 and top is 0.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0 || progress <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // The stroke is a sixteenth of the side, 6.25 px when size is 100.
        paint.setStrokeWidth(size / 16f);

        Path mark = new Path();
        mark.moveTo(left + size * 0.28f, top + size * 0.52f);
        mark.lineTo(left + size * 0.44f, top + size * 0.68f);
        mark.lineTo(left + size * 0.74f, top + size * 0.36f);
        PathMeasure measure = new PathMeasure(mark, false);
        segment.reset();
        // getSegment copies the first progress share of the tick's total length; at 0.5 the short
        // stroke is complete and part of the long one is drawn.
        measure.getSegment(0, measure.getLength() * progress, segment, true);

        // The ring starts at the top (-90 degrees) and sweeps 360 × progress degrees.
        canvas.drawArc(left + size * 0.05f, top + size * 0.05f, left + size * 0.95f, top + size * 0.95f,
                -90, 360 * progress, false, paint);
        canvas.drawPath(segment, paint);
    }
}
