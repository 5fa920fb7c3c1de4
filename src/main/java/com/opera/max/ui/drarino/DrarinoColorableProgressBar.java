/*
 * A custom View that draws a percentage as a filled rectangle or a ring arc, coloring the progress
 * through a ColorProvider from a progress color, an empty color and the percent. Attributes set
 * the shape, colors and ring stroke width. onLayout allocates an offscreen bitmap and computes
 * drawing bounds. onDraw clears that bitmap to the view's background color, draws track and
 * progress into it and copies it to the canvas. setProgress jumps straight to a value.
 * animateProgress runs a one-second ValueAnimator from 0 with a ProgressUpdateListener per frame,
 * and the view, as the animator's listener, drops its animator reference when the animation ends
 * or is cancelled.
 */
package com.opera.max.ui.drarino;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.drarino.max.R;

public class DrarinoColorableProgressBar extends View implements Animator.AnimatorListener {

    /**
     * Shared default used until a provider is set and whenever null is passed.
     */
    private static ColorProvider defaultColorProvider = new DefaultColorProvider();

    /**
     * Value actually drawn; progressValue holds the target, and during an animation it is the end
     * value.
     */
    int currentProgress = 0;

    /**
     * Null until the first layout with nonzero size; until then onDraw draws nothing.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;

    private ColorProvider colorProvider = defaultColorProvider;

    /**
     * Holds a ProgressShape ordinal and is compared by ordinal throughout.
     */
    private int shapeType;
    final Paint progressPaint = new Paint();
    private final Paint trackPaint = new Paint();
    /**
     * Track color; viewBackgroundColor is the view's own plain-color background, used to clear the
     * buffer, or 0 when the background is not a ColorDrawable.
     */
    private int backgroundColor;
    private int strokeWidth;
    private final RectF bounds = new RectF();
    int progressValue;
    private int currentColor;
    private int progressColor;
    private int emptyColor;
    private int viewBackgroundColor;

    /**
     * Set when an animation restarts from nonzero progress, so the next onDraw draws 0 once and
     * then clears it.
     */
    private boolean animatingFromStart;
    private ValueAnimator animator;

    ProgressAnimationListener animationListener;

    public DrarinoColorableProgressBar(Context context) {
        super(context);
        initFromAttributes(context, null, 0);
    }

    public DrarinoColorableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    public DrarinoColorableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    public void setColorProvider(ColorProvider provider) {
        if (provider == null) {
            colorProvider = defaultColorProvider;
        } else {
            colorProvider = provider;
        }
    }

    /**
     * Cancels any animation first, so a call in mid-animation stops it. Both the target and the
     * drawn value jump to progress, and the paint is recolored at once.
     */
    public void setProgress(int progress) {
        cancelAnimation();

        progressValue = progress;
        currentProgress = progress;
        currentColor = getColorForPercent(currentProgress);

        progressPaint.setColor(currentColor);

        invalidate();
    }

    /**
     * Example: at 40, animating to 75 cancels, resets to 0 (recoloring the paint for 0 and setting
     * the flag), stores 75, then runs 0 to 75 over 1000 ms. From 0, the reset step is skipped.
     */
    public final void animateProgress(int progress) {
        cancelAnimation();

        if (currentProgress > 0) {
            animatingFromStart = true;
            setProgress(0);
        }

        progressValue = progress;

        animator = ValueAnimator.ofInt(0, progressValue);
        animator.setDuration(1000);

        animator.addListener(this);
        animator.addUpdateListener(new ProgressUpdateListener(this));

        animator.start();
    }

    /**
     * Cancelling reaches onAnimationCancel and onAnimationEnd, which null the reference, so a
     * second call is a no-op.
     */
    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Returns the target, not the value currently drawn during an animation.
     */
    public int getProgress() {
        return progressValue;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The assert is checked only when assertions are enabled. The color comes from the provider,
     * with progressColor as the start color and emptyColor as the finished color.
     */
    public final int getColorForPercent(int percent) {
        assert percent >= 0 && percent <= 100;
        return computeColor(progressColor, emptyColor, percent);
    }

    public void setAnimationListener(ProgressAnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator = null;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (buffer == null) {
            return;
        }
        // Clearing to 0 leaves the buffer transparent.
        buffer.eraseColor(viewBackgroundColor);

        // The flag lasts for a single draw.
        if (animatingFromStart) {
            drawProgress(bufferCanvas, 0);
            animatingFromStart = false;
        } else {
            drawProgress(bufferCanvas, this.currentProgress);
        }

        canvas.drawBitmap(buffer, 0, 0, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The buffer is rebuilt only on the first layout or when the layout changes. Width and
        // height must be nonzero, since createBitmap rejects zero, so a zero-sized layout is skipped.
        if ((buffer == null || changed) && right != left && bottom != top) {
            buffer = Bitmap.createBitmap(Math.abs(right - left),
                    Math.abs(bottom - top),
                    Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }

        // The ring is inset by half the stroke plus 1 so the stroke stays inside the view.
        // Example: stroke 10 in a 100x100 view gives offset 6 and bounds from 6 to 94. Bounds are
        // in local coordinates.
        if (shapeType == ProgressShape.RING.ordinal()) {
            int offset = (strokeWidth / 2) + 1;
            bounds.left = offset;
            bounds.top = offset;
            bounds.right = right - left - offset;
            bounds.bottom = bottom - top - offset;
        } else {
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = right - left;
            bounds.bottom = bottom - top;
        }
    }

    private void drawProgress(Canvas canvas, int progress) {
        // Example: progress 25 gives ratio 0.25.
        float ratio = (float) progress / 100;
        if (shapeType == ProgressShape.RECTANGLE.ordinal()) {
            // The left part, ratio times the width, uses the progress paint and the rest uses the
            // track paint; for a 200 px width at 25%, the split is at 50 px.
            float w = ratio * (bounds.right - bounds.left);
            RectF r = new RectF(bounds.left, bounds.top, bounds.left + w, bounds.bottom);
            canvas.drawRect(r, progressPaint);
            r = new RectF(bounds.left + w, bounds.top, bounds.right, bounds.bottom);
            canvas.drawRect(r, trackPaint);
        } else if (shapeType == ProgressShape.RING.ordinal()) {
            // The full track is drawn first, then an arc from 270 degrees (the top) sweeping 360
            // times ratio clockwise; 25% sweeps 90 degrees.
            canvas.drawOval(bounds, trackPaint);
            canvas.drawArc(bounds, 270, 360 * ratio, false, progressPaint);
        }
    }

    /**
     * Without attributes, colors come from resources and the shape is RECTANGLE, so strokeWidth
     * stays 0.
     */
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        if (attrs == null) {
            backgroundColor = context.getResources().getColor(R.integer.drarino_colorable_progress_bar_0011);
            progressColor = context.getResources().getColor(R.integer.drarino_colorable_progress_bar_000f);
            emptyColor = context.getResources().getColor(R.integer.drarino_colorable_progress_bar_0010);
            shapeType = ProgressShape.RECTANGLE.ordinal();
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drarino_colorable_progressbar,
                        defStyleAttr, 0);
            // Styleable indexes: 4 is the track color, 2 the progress color, 3 the empty color, 0
            // the shape, and 1 the stroke width, which is read only for a ring.
            backgroundColor = a.getColor(4,
                    context.getResources().getColor(R.integer.drarino_colorable_progress_bar_0011));
            progressColor = a.getColor(2,
                    context.getResources().getColor(R.integer.drarino_colorable_progress_bar_000f));
            emptyColor = a.getColor(3,
                    context.getResources().getColor(R.integer.drarino_colorable_progress_bar_0010));
            shapeType = a.getInteger(0, ProgressShape.RECTANGLE.ordinal());
            if (shapeType == ProgressShape.RING.ordinal()) {
                strokeWidth = a.getDimensionPixelOffset(1, 0);
            }
            a.recycle();
        }

        // The starting color is progressColor, not the provider's color for 0, until a progress is
        // set.
        currentColor = progressColor;

        if (shapeType == ProgressShape.RECTANGLE.ordinal()) {
            progressPaint.setStyle(Paint.Style.FILL);
            progressPaint.setColor(currentColor);

            trackPaint.setStyle(Paint.Style.FILL);
            trackPaint.setColor(backgroundColor);
        } else if (shapeType == ProgressShape.RING.ordinal()) {
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setAntiAlias(true);
            progressPaint.setColor(currentColor);
            progressPaint.setStrokeWidth(strokeWidth);

            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setAntiAlias(true);
            trackPaint.setColor(backgroundColor);
            trackPaint.setStrokeWidth(strokeWidth);
        }

        // The background is read once during construction, so a background set later does not
        // change the buffer clear color.
        Drawable background = getBackground();
        viewBackgroundColor = background instanceof ColorDrawable ?
                ((ColorDrawable) background).getColor() : 0;
    }

    private int computeColor(int startColor, int finishedColor, int value) {
        return colorProvider.getColor(startColor, finishedColor, value);
    }
}
