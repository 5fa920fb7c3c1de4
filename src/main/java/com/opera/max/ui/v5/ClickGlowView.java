/*
 * LinearLayout that draws a white glow around its children while pressed. onSizeChanged keeps an
 * offscreen ARGB bitmap the size of the view, and drawableStateChanged tracks the pressed state
 * and invalidates. While pressed, dispatchDraw renders the children into the buffer, blurs its
 * alpha outward into a halo, then draws the halo and the buffer onto the real canvas. The buffer
 * is released on detach.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ClickGlowView extends LinearLayout {
    private Bitmap mBuffer;
    private Canvas mBufferCanvas;
    /**
     * Holds the current buffer size as "width_height", so a size callback with unchanged
     * dimensions does not reallocate the buffer.
     */
    private String mSizeKey;

    private Paint mBlurPaint;
    private Paint mGlowPaint;
    private Paint mClearPaint;

    private boolean mPressed;

    public ClickGlowView(Context context) {
        super(context);
        mSizeKey = null;

        mBlurPaint = null;
        mGlowPaint = null;
        mClearPaint = null;

        mPressed = false;

        initPaints();
    }

    public ClickGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSizeKey = null;

        mBlurPaint = null;
        mGlowPaint = null;
        mClearPaint = null;

        mPressed = false;

        initPaints();
    }

    public ClickGlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSizeKey = null;

        mBlurPaint = null;
        mGlowPaint = null;
        mClearPaint = null;

        mPressed = false;

        initPaints();
    }

    /**
     * The blur of radius 10 with OUTER keeps only the halo outside the shapes. The glow colour is
     * white with alpha 0xe0. The CLEAR mode erases the buffer before each pressed frame.
     */
    private void initPaints() {
        mBlurPaint = new Paint();
        mBlurPaint.setMaskFilter(new BlurMaskFilter(10,
                BlurMaskFilter.Blur.OUTER));

        mGlowPaint = new Paint();
        mGlowPaint.setColor(Color.argb(0xe0, 0xff, 0xff, 0xff));

        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles the bitmap and clears mSizeKey. Until a size change builds a new buffer,
        // mBufferCanvas is null and dispatchDraw draws without the glow.
        if (mBuffer != null) {
            if (!mBuffer.isRecycled()) {
                mBuffer.recycle();
            }
            mBuffer = null;
        }

        mBufferCanvas = null;
        mSizeKey = null;

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or negative sizes are skipped, because Bitmap.createBitmap rejects them.
        if (w > 0 && h > 0) {
            String sizeKey = String.format("%d_%d", w, h);
            if (!TextUtils.equals(sizeKey, mSizeKey)) {
                mSizeKey = sizeKey;
                if (mBuffer != null) {
                    if (!mBuffer.isRecycled()) {
                        mBuffer.recycle();
                    }
                }

                mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mBufferCanvas = new Canvas(mBuffer);
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = false;

        // Pressed is true only if state_pressed is among the current drawable states. invalidate
        // then redraws, so the glow appears or goes away.
        for (int state : getDrawableState()) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }

        mPressed = pressed;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Also takes the plain path when no buffer exists yet, such as before the first non-zero
        // size.
        if (!mPressed || mBufferCanvas == null) {
            // No need to glow
            super.dispatchDraw(canvas);
            return;
        }

        // Render items to buffer
        mBufferCanvas.drawPaint(mClearPaint);
        super.dispatchDraw(mBufferCanvas);

        // Glow effect
        Bitmap shadow = mBuffer.extractAlpha(mBlurPaint, null);
        canvas.drawBitmap(shadow, -10, -10, mGlowPaint);

        // Draw original buffer
        canvas.drawBitmap(mBuffer, 0, 0, null);

        // Clean up
        shadow.recycle();
    }
}
