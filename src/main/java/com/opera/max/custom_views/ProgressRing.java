package com.opera.max.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Ring showing a progress in percent with a title, subtitle and header text in its middle and an
 * optional halo drawable behind it. Up to 100 the arc covers that share of the circle; above 100
 * the arc shows the part beyond 100 (capped at a full circle), so the colour provider can mark
 * overuse.
 */
public class ProgressRing extends View {
    private static final long FULL_ANIMATION_MS = 1000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private ProgressColorProvider colorProvider;
    private ProgressListener progressListener;
    private ValueAnimator animator;

    private int progress;
    private String title;
    private String subtitle;
    private String headerTitle;
    private Drawable halo;

    public ProgressRing(Context context) {
        super(context);
        init();
    }

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColorProvider(ProgressColorProvider provider) {
        colorProvider = provider;
        invalidate();
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * Null shows no subtitle.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        invalidate();
    }

    /**
     * @param resId string resource shown above the title, or 0 for none
     */
    public void setHeaderTitle(int resId) {
        headerTitle = resId != 0 ? getResources().getString(resId) : null;
        invalidate();
    }

    /**
     * @param resId drawable drawn behind the ring, or null for none
     */
    public void setHaloIcon(Integer resId) {
        halo = resId != null ? getResources().getDrawable(resId) : null;
        invalidate();
    }

    /**
     * Shows the progress at once, stopping any animation.
     */
    public void setProgress(int progress) {
        stopAnimation();
        showProgress(progress, progress);
    }

    /**
     * Moves from the progress shown now to the given one. A longer way takes longer, up to one
     * second for 100 points.
     */
    public void animateProgress(final int target) {
        stopAnimation();
        int from = progress;
        long duration = Math.min(FULL_ANIMATION_MS,
                Math.abs(target - from) * FULL_ANIMATION_MS / 100);
        if (duration <= 0) {
            showProgress(target, target);
            return;
        }
        animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showProgress((Integer) animation.getAnimatedValue(), target);
            }
        });
        animator.start();
    }

    /**
     * Leaves the ring at the progress it shows now.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void showProgress(int progress, int maxProgress) {
        this.progress = progress;
        if (progressListener != null) {
            progressListener.onProgressChanged(progress, maxProgress);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        if (halo != null) {
            halo.setBounds((int) (cx - size / 2), (int) (cy - size / 2),
                    (int) (cx + size / 2), (int) (cy + size / 2));
            halo.draw(canvas);
        }

        // The ring sits inside the halo, with a stroke of 1/20 of the size.
        float stroke = size / 20f;
        float radius = size * 0.4f - stroke / 2;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);

        ringPaint.setColor(colorProvider != null ? colorProvider.getBackgroundColor(progress)
                : Color.argb(0x4C, 0xFF, 0xFF, 0xFF));
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);

        int shown = progress <= 100 ? progress : Math.min(progress - 100, 100);
        if (shown > 0) {
            ringPaint.setColor(colorProvider != null ? colorProvider.getProgressColor(progress)
                    : Color.WHITE);
            canvas.drawArc(arcBounds, -90, shown * 3.6f, false, ringPaint);
        }

        float titleSize = radius * 0.5f;
        float smallSize = radius * 0.18f;
        if (title != null) {
            textPaint.setTextSize(titleSize);
            canvas.drawText(title, cx, cy + titleSize / 3, textPaint);
        }
        if (headerTitle != null) {
            textPaint.setTextSize(smallSize);
            canvas.drawText(headerTitle, cx, cy - titleSize * 0.7f, textPaint);
        }
        if (subtitle != null) {
            textPaint.setTextSize(smallSize);
            canvas.drawText(subtitle, cx, cy + titleSize / 3 + smallSize * 1.6f, textPaint);
        }
    }
}
