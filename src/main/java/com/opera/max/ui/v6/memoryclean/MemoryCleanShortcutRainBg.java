/*
 * Draws an animated pattern of short vertical strokes, clipped to a circle, on top of the
 * ImageView's normal content. Each size change builds a RainRenderer. That renderer pre-draws all
 * strokes into one tall bitmap and on each frame copies a vertically shifted slice of it through a
 * circular clip. Each onDraw paints the current frame, advances the scroll offset and, on the
 * first draw, starts a thread that requests a redraw about every 30 ms while the volatile running
 * flag stays true. stop and onDetachedFromWindow clear that flag, and onDraw needs onSizeChanged
 * to have created the renderer first.
 */
package com.opera.max.ui.v6.memoryclean;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Random;

public class MemoryCleanShortcutRainBg extends ImageView {

    /**
     * Created in onSizeChanged and null before the first size change, which is why stop and
     * setBgBitmap check it.
     */
    RainRenderer rain;
    /**
     * Volatile because the animator thread reads it in its loop while UI-thread callbacks clear
     * it.
     */
    private volatile boolean running = true;
    private Thread animator;

    public MemoryCleanShortcutRainBg(Context context) {
        super(context);
    }

    public MemoryCleanShortcutRainBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemoryCleanShortcutRainBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MemoryCleanShortcutRainBg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new renderer per size change restarts the scroll offset and picks new random column
        // positions.
        rain = new RainRenderer(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The current frame is drawn before the offset advances, so the first frame uses the
        // starting offset.
        rain.draw(canvas);
        rain.step();
        if (running) {
            // The null check keeps this to one animator thread per view while running stays true.
            if (animator == null) {
                animator = new RainThread();
                animator.start();
            }
        }
    }

    public void stop() {
        running = false;
        animator = null;
        if (rain != null) {
            rain.clearTo(Color.TRANSPARENT);
            postInvalidate();
        }
    }

    public void setBgBitmap(int color) {
        if (rain != null) {
            rain.clearTo(color);
            postInvalidate();
        }
    }

    class RainThread extends Thread {
        @Override
        public void run() {
            // The loop ends within one sleep interval after running becomes false; postInvalidate
            // may be called off the UI thread, and the redraw itself happens there.
            while (running) {
                postInvalidate();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    private class RainRenderer {

        /**
         * Fixed height of the stroke bitmap, independent of the view; the scroll range is width
         * minus this value.
         */
        private final int height = 1140;

        private final float strokeWidth = 8;
        private final float segmentLength = 30;

        private final int columns = 6;
        private final int rows = 6;

        private final float gap = 20;
        private final float columnWidth = 50;
        private final float rowGap = 100;

        private final Paint paint;
        private float startX = 16;
        private float startY = 0;

        private final float scrollStep = 20;
        private float offsetY;
        private int width;

        private float[] lines = new float[]{};
        private Bitmap bitmap;
        private Canvas lineCanvas;

        private Bitmap maskBitmap;
        private Canvas maskCanvas;
        private int padding;

        private RainRenderer(int width, int height) {
            paint = new Paint();
            paint.setARGB(0xFF, 0xF0, 0xFF, 0xFF);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            // The smaller view dimension is used so the mask bitmap and its circle stay square.
            this.width = width <= height ? width : height;
            // Starts negative for widths under 1140, e.g. width 600 gives -540, so the bitmap is
            // drawn shifted up.
            offsetY = this.width - this.height;
            init();
        }

        private void init() {
            createRain();
            createLineBitmap();
            createMask();
        }

        /**
         * The outer loop advances x by 50, so each pass builds one column at x 16, 66, ... 266.
         * Each of its 6 groups holds 3 strokes of 30 with gaps of 20, followed by 100 of space,
         * which is 250 per group and 1500 per column; strokes past 1140 fall outside the bitmap.
         */
        private void createRain() {
            float tempX = startX;
            float tempY = startY;
            Random random = new Random();
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    for (int i = 0; i < 3; i++) {
                        addLines(new float[]{
                                tempX, tempY, tempX, tempY + segmentLength,
                        });
                        tempY += segmentLength + gap;
                    }
                    tempY += rowGap;
                }
                int rand = random.nextInt(100);
                // Each later column starts at a random height: an odd draw such as 7 gives -7, an
                // even one such as 42 gives +42.
                tempY = startY + (float) Math.pow(-1, rand) * rand;
                tempX += columnWidth;
            }
        }

        private void createLineBitmap() {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            lineCanvas = new Canvas(bitmap);
            // The strokes are rendered once here; later frames only copy this bitmap.
            lineCanvas.drawLines(lines, paint);
        }

        private void createMask() {
            // For width 600, padding is 40 and radius 260, so the circle spans 520 and, drawn at
            // (40, 40), is centred at 300.
            padding = width / 15;
            int radius = width / 2 - padding;
            maskBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            Path circle = new Path();
            circle.addCircle((float) radius, (float) radius, (float) radius, Path.Direction.CW);
            // The clip stays on maskCanvas, so every later draw into the mask bitmap lands only
            // inside the circle.
            maskCanvas.clipPath(circle);
        }

        private void addLines(float[] temp) {
            int oldLen = lines.length;
            // Grows the array by exactly one segment's four coordinates, keeping the x0, y0, x1,
            // y1 layout drawLines expects.
            lines = Arrays.copyOf(lines, oldLen + temp.length);
            System.arraycopy(temp, 0, lines, oldLen, temp.length);
        }

        public void clearTo(int color) {
            // Offset 0 shows the top of the stroke bitmap; because the bitmap is erased, later
            // frames stay empty until a new renderer is built.
            offsetY = 0;
            lineCanvas.drawColor(color, PorterDuff.Mode.CLEAR);
        }

        public void draw(Canvas canvas) {
            // Clearing first stops the previous frame's strokes from remaining under the new
            // shifted copy.
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            maskCanvas.drawBitmap(bitmap, 0, offsetY, paint);
            canvas.drawBitmap(maskBitmap, padding, padding, null);
        }

        public void step() {
            // From -540 the offset goes -520, -500 ... -20; reaching 0 resets it, so 27 frames
            // repeat at roughly 30 ms each.
            offsetY += scrollStep;
            if (offsetY >= 0) {
                offsetY = width - height;
            }
        }
    }
}
