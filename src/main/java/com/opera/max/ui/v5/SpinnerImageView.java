/*
 * Draws a stack of drawables over the normal image, each rotated about the view centre by an angle
 * taken from uptime, and redraws about every 16 ms. The layers come from one of two places. One is
 * an array resource named in the layout attributes: its ids are gathered at construction and
 * turned into drawables on the first visible draw. The other is setDrawables. Every layer's bounds
 * are reset to the full view size when the list changes and on each size change, so the rotation
 * pivot lands on the view centre.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerImageView extends ImageView {
    /**
     * Divisor for the first layer; each later layer uses the next integer, so later layers turn
     * more slowly.
     */
    private static int ROTATION_DEVISOR = 6;
    private final List<Drawable> drawables = new ArrayList();
    /**
     * Ids read from the styleable array; they become drawables in onDraw, and only while drawables
     * is still empty.
     */
    private final List<Integer> drawableResIds = new ArrayList();
    private boolean animating = true;
    /**
     * Uptime of the last drawn spinner frame, used to skip frames closer than 16 ms apart.
     */
    private long lastFrameTime;

    public SpinnerImageView(Context context) {
        super(context);
        loadResources(context, null);
    }

    public SpinnerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        loadResources(context, attributeSet);
    }

    public SpinnerImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        loadResources(context, attributeSet);
    }

    private void loadResources(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SpinnerImageView);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        // Attribute 0 names an array resource; entries that resolve to id 0 are skipped, and a 0
        // attribute leaves the id list empty.
        if (resourceId != 0) {
            obtainStyledAttributes = context.getResources().obtainTypedArray(resourceId);
            int length = obtainStyledAttributes.length();
            for (int i = 0; i < length; i++) {
                int resourceId2 = obtainStyledAttributes.getResourceId(i, 0);
                if (resourceId2 != 0) {
                    this.drawableResIds.add(Integer.valueOf(resourceId2));
                }
            }
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShown()) {
            if (this.drawables.isEmpty() && !this.drawableResIds.isEmpty()) {
                if (this.drawables.isEmpty()) {
                    for (Integer intValue : this.drawableResIds) {
                        this.drawables.add(getContext().getResources().getDrawable(intValue.intValue()));
                    }
                    updateBounds();
                }
            }
            if (!this.drawables.isEmpty()) {
                long uptimeMillis = SystemClock.uptimeMillis() - this.lastFrameTime;
                // A frame that arrives less than 16 ms after the last one draws only the base
                // image and posts no further redraw.
                if (uptimeMillis >= 16 && isShown()) {
                    int i = ROTATION_DEVISOR;
                    int width;
                    int height;
                    uptimeMillis = SystemClock.uptimeMillis();
                    // each layer turns at its own speed, every second one in the opposite direction
                    for (Drawable drawable : this.drawables) {
                        width = drawable.getBounds().width();
                        height = drawable.getBounds().height();
                        int next = i + 1;
                        // The angle is uptime divided by the layer's divisor, wrapped to 0..359.
                        // At uptime 36000 ms the first layer (divisor 6) gets 240 degrees. The
                        // second (divisor 7) gets 5142 % 360 = 102, negated to -102 because next
                        // is 8.
                        long j = (uptimeMillis / ((long) i)) % 360;
                        if (next % 2 == 0) {
                            j = -j;
                        }
                        canvas.save();
                        // save and restore keep each layer's rotation from carrying into the next
                        // layer or into later drawing.
                        canvas.rotate((float) j, ((float) width) / 2.0f, ((float) height) / 2.0f);
                        drawable.draw(canvas);
                        canvas.restore();
                        i = next;
                    }
                    this.lastFrameTime = SystemClock.uptimeMillis();
                    if (this.animating) {
                        postInvalidateDelayed(16);
                    }
                }
            }
        }
    }

    /**
     * If called before layout, width and height are 0; bounds are set again once the view is sized.
     */
    public void setDrawables(List<Drawable> list) {
        this.drawables.clear();
        this.drawables.addAll(list);
        updateBounds();
        this.animating = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    private void updateBounds() {
        if (!this.drawables.isEmpty()) {
            for (Drawable bounds : this.drawables) {
                bounds.setBounds(0, 0, getWidth(), getHeight());
            }
        }
    }
}
