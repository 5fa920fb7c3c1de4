/*
 * Draws a drawable spinning about the view's centre, taking the angle from system uptime so the
 * rotation carries on across redraws without any stored angle. Each draw schedules the next one 50
 * ms later, with at most one request per 50 ms. The drawable is either set directly or reloaded
 * from a resource id read from styled attributes, and an optional tint list multiplies its colours
 * by the colour for the current state. A SpinnerController gets this view as both reloadable and
 * listener, and it is started at construction, on attach and when the view is shown.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.drarino.max.R;

public class Spinner extends View implements Reloadable {

    private Drawable drawable;
    private int drawableResId;

    private ColorStateList tintList;

    private SpinnerController controller;
    /**
     * Uptime of the last scheduled redraw, used to throttle the requests made from onDraw.
     */
    private long lastInvalidateTime;

    public Spinner(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFromAttributes(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (drawable != null) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // Bounds centred on the origin let onDraw translate to the view centre and rotate the
            // drawable about it.
            drawable.setBounds(-w / 2, -h / 2, w / 2, h / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // One degree per 3 ms, so a full turn takes 1080 ms; at an uptime of 1100 ms the angle is
        // 366 % 360 = 6.
        long degree = (SystemClock.uptimeMillis() / 3) % 360;

        // save and restore keep the translation and rotation from carrying over into later drawing
        // on this canvas.
        canvas.save();
        canvas.translate(w / 2f, h / 2f);
        canvas.rotate(degree);
        drawable.draw(canvas);
        canvas.restore();

        // Schedules another frame only if 50 ms have passed since the last request, so extra draws
        // in between do not pile up delayed invalidations.
        if (SystemClock.uptimeMillis() - lastInvalidateTime >= 50) {
            lastInvalidateTime = SystemClock.uptimeMillis();
            postInvalidateDelayed(50);
        }
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Re-applies the tint to the new drawable before redrawing.
        updateColorFilter();
        invalidate();
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Spinner);

        final int N = ta.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                // Index 0 of the Spinner styleable gives the drawable resource id; other
                // attributes are ignored.
                case 0:
                    drawableResId = ta.getResourceId(attr, 0);
                    break;
            }
        }

        // The TypedArray must be recycled after it is read.
        ta.recycle();

        controller = new SpinnerController();
        controller.reloadable = this;
        controller.listener = this;
        controller.start();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (controller != null) {
            if (visibility == View.VISIBLE) {
                controller.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.start();
    }

    @Override
    public final void reloadDrawable() {
        // Reloads from the id read in initFromAttributes and goes through setDrawable, so the tint
        // and a redraw are applied as well.
        setDrawable(getResources().getDrawable(drawableResId));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateColorFilter();
    }

    private void updateColorFilter() {
        if (drawable != null && tintList != null) {
            // The colour for the current drawable state, or -1 when the list has none for it, is
            // multiplied into the drawable's pixels.
            int color = tintList.getColorForState(getDrawableState(), -1);
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }
}
