/*
 * Draws a logo bitmap that circles the view's center on a small orbit while a one-second animation
 * runs, and reports progress from 0 to 100 to a listener. onFinishInflate loads the bitmap and
 * paint, onLayout records the center, and each animator update advances the angle and redraws. A
 * color filter picked by a theme index from the layout attributes is applied on attach and again
 * on each ThemeChangedEvent that EventBus delivers while the view is attached.
 */
package com.opera.max.ui.drarino;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.R;

public class ExceptionDiagnosingView extends View
        implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Orbit radius in pixels. spacing is used both as the minimum milliseconds between angle steps
     * and as the step size in degrees.
     */
    private final int orbitRadius = 20;
    private final int padding = 20;
    private final int spacing = 20;
    private int centerX;
    private int centerY;

    /**
     * -1 means no theme filter attribute was given; applyThemeFilter then leaves the paint
     * unchanged.
     */
    private int themeFilterIndex = -1;
    private Bitmap bitmap;
    private Paint paint;
    private Rect bounds;
    /**
     * Starts as 80 dp and is converted to pixels in onFinishInflate; at density 2 it becomes 160.
     */
    private int size = 80;
    private ValueAnimator animator;
    private int angle;
    private ProgressListener listener;
    private long lastUpdateTime;

    public ExceptionDiagnosingView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ExceptionDiagnosingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ExceptionDiagnosingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThmFilterColor);
            themeFilterIndex = a.getInt(0, -1);
            a.recycle();
        }
    }

    private void applyThemeFilter() {
        if (themeFilterIndex != -1) {
            ColorFilter filter = ThemeManager.getInstance(getContext())
                    .getColorFilter(themeFilterIndex);
            paint.setColorFilter(filter);
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyThemeFilter();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    public void onEventMainThread(ThemeChangedEvent event) {
        applyThemeFilter();
    }

    public final void startAnimation() {
        // If the old animator is still running, cancelling it fires onAnimationEnd, which nulls
        // the field. That has to happen before the new animator is assigned, or the callback would
        // clear the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setDuration(1000);
        // Resets the step clock for the new run's play time, which starts again from 0. angle is
        // kept, so the logo resumes where it stopped.
        lastUpdateTime = 0;
        animator.start();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public final void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            centerX = (right - left) / 2;
            centerY = (bottom - top) / 2;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drarino_logo);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, displayMetrics);
        bounds = new Rect(0, 0, size, size);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            // Converts degrees to radians. At angle 90, dx is 0 and dy is 20, so the logo sits 20
            // pixels below the center.
            double ra = angle / 180.0 * Math.PI;
            int dx = (int) (orbitRadius * Math.cos(ra));
            int dy = (int) (orbitRadius * Math.sin(ra));
            // Offsets by half the size so the bitmap's center, not its corner, lands on the orbit
            // point; bounds scales the bitmap to size by size.
            canvas.translate(centerX - size / 2 + dx, centerY - size / 2 + dy);
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The angle steps 20 degrees only after more than 20 ms have passed since the last step,
        // and at most once per update; 340 plus 20 wraps to 0.
        if (animation.getCurrentPlayTime() - lastUpdateTime > spacing) {
            lastUpdateTime = animation.getCurrentPlayTime();
            angle = (angle + spacing) % 360;
        }
        // Progress is the animated fraction times 100; with the linear interpolator, 500 ms into
        // the 1000 ms run gives 50.
        int progress = (int) (animation.getAnimatedFraction() * 100);
        if (listener != null) {
            listener.onProgress(progress);
        }
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Dropping the reference on end, which also follows a cancel, lets stopAnimation skip an
        // animator that has already finished.
        this.animator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
