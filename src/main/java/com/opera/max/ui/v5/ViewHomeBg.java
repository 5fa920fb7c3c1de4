/*
 * Draws a diagonal gradient background chosen by theme, and for the BLACK theme overlays 50 dots
 * that grow and shrink on random timers. setBgColorType picks the color stops and whether to
 * animate dots or draw a plain background drawable instead. It runs at construction with the
 * ThemeManager theme and again for each ThemeChangedEvent that arrives while the view is attached.
 * onSizeChanged rebuilds the gradient for the real size and scatters the dots. onDraw advances
 * each dot's timer by the time since the last frame and schedules the next redraw through
 * DelayedTasks.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.BgColorType;
import com.opera.max.ui.v5.theme.ThemeChangedEvent;
import com.opera.max.ui.v5.theme.ThemeManager;

import java.util.Random;
import com.drarino.max.R;

public class ViewHomeBg extends View {

    public static final float redPositions[] = new float[] {
            0f, 0.5f, 1.0f
    };

    public static final int redColors[] = new int[] {
            Color.rgb(127, 22, 32), Color.rgb(155, 27, 60), Color.rgb(184, 44, 80)
    };

    public static final float blackPositions[] = new float[] {
            0f, 0.3f, 1.0f
    };

    public static final int blackColors[] = new int[] {
            Color.rgb(4, 35, 87), Color.rgb(27, 78, 142), Color.rgb(4, 39, 62)
    };

    public static final float greenPositions[] = new float[] {
            0f, 0.5f, 1.0f
    };
    public static final int greenColors[] = new int[] {
            Color.rgb(0, 91, 44), Color.rgb(3, 164, 72), Color.rgb(2, 192, 78)
    };

    private LinearGradient gradient;
    private int[] colors;
    private float[] positions;
    private Paint paint;
    private Point dotPositions[];
    /**
     * Per-dot timer in ms: negative values count up through a hidden wait, and values in (0,
     * duration] are the visible phase.
     */
    private long dotElapsed[];
    /**
     * Visible span of each dot in ms, drawn from [0, 6000) when its cycle restarts.
     */
    private long dotDuration[];
    private Drawable dotDrawable;
    private Drawable bgDrawable;
    private final Random random = new Random();
    private boolean animating;
    /**
     * Animation time of the previous animated frame; 0 means no frame yet, so the first frame
     * advances no timer.
     */
    private long lastFrameTime = 0;
    private boolean useBgDrawable = false;

    /**
     * Delay in ms between redraws while dots animate; setFrameInterval never lets it drop below
     * 80.
     */
    private int frameInterval = 80;

    public ViewHomeBg(Context context) {
        super(context);
        initView();
    }

    public ViewHomeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ViewHomeBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending redraw keeps a detached view from scheduling more frames.
        DelayedTasks.cancel(redrawTask);
        if (!this.isInEditMode()) {
            EventBus.unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isInEditMode()) {
            EventBus.register(this);
        }
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        positions = blackPositions;
        colors = blackColors;
        dotDrawable = getResources().getDrawable(R.drawable.purple_point);
        bgDrawable = getResources().getDrawable(R.drawable.bg);
        animating = true;
        setDrawingCacheEnabled(false);

        // Layout preview gets a fixed GREEN look and, in attach and detach, skips the event bus.
        if (isInEditMode()) {
            setBgColorType(BgColorType.GREEN);
        } else {
            setBgColorType(ThemeManager.getInstance(getContext()).getTheme());
        }
    }

    private void updateGradient(int width, int height) {
        // Runs from bottom-left (0, height) to top-right (width, 0); before the first layout the
        // size is 0, and onSizeChanged builds the gradient again with the real size.
        gradient = new LinearGradient(0, height, width, 0, colors, positions, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
    }

    public void setBgColorType(BgColorType bgColorType) {
        switch (bgColorType) {
            case GREEN:
                positions = greenPositions;
                colors = greenColors;
                useBgDrawable = false;
                setAnimating(false);
                break;

            case RED:
                positions = redPositions;
                colors = redColors;
                useBgDrawable = false;
                setAnimating(false);
                break;

            case BLACK:
                positions = blackPositions;
                colors = blackColors;
                useBgDrawable = false;
                setAnimating(true);
                break;

            // Any other theme value draws bgDrawable in place of the gradient, with no dots.
            default:
                positions = blackPositions;
                colors = blackColors;
                useBgDrawable = true;
                setAnimating(false);
                break;
        }

        updateGradient(getWidth(), getHeight());
        invalidate();
    }

    private void setAnimating(boolean animating) {
        this.animating = animating;
        invalidate();
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
        if (this.frameInterval < 80) {
            this.frameInterval = 80;
        }
    }

    /**
     * Posted by onDraw after each animated frame that has dots, so invalidate leads to the next
     * onDraw and the loop keeps going only while animating stays true.
     */
    private final Runnable redrawTask = new Runnable() {

        @Override
        public void run() {
            invalidate();
        }

    };

    @Override
    protected void onDraw(Canvas canvas) {
        if (useBgDrawable) {
            // bgDrawable gets its bounds in onSizeChanged, so it covers the whole view.
            bgDrawable.draw(canvas);
            return;
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        if (!animating) {
            return;
        }

        long passedInterval = 0;
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        if (lastFrameTime == 0) {
            lastFrameTime = currentTime;
        } else {
            passedInterval = currentTime - lastFrameTime;
            lastFrameTime = currentTime;
        }

        // Each dot cycles: once its timer passes its duration it restarts at a random wait of up
        // to 6 s below zero with a new random duration of up to 6 s. Freshly sized dots have timer
        // and duration 0, so they stay hidden until time advances and then get a random cycle.
        if (dotPositions != null && dotPositions.length > 0) {
            for (int i = 0; i < dotPositions.length; i++) {
                dotElapsed[i] += passedInterval;
                if (dotElapsed[i] >= 0) {
                    if (dotElapsed[i] > dotDuration[i]) {
                        dotElapsed[i] = -random.nextInt(6000);
                        dotDuration[i] = random.nextInt(6000);
                    }
                }
            }
            // Only this branch schedules the next frame, so a view that is not animating or not
            // yet sized draws once per invalidate.
            DelayedTasks.postDelayed(redrawTask, frameInterval);
        }

        if (dotPositions != null && dotPositions.length > 0) {
            for (int i = 0; i < dotPositions.length; i++) {
                if (dotElapsed[i] > 0 && dotElapsed[i] <= dotDuration[i]) {
                    // Scale peaks at 1 mid-cycle and falls to 0 at both ends: with duration 4000
                    // and timer 1000, |0.25 - 0.5| * 2 = 0.5 gives scale 0.5, and at 2000 it is 1.
                    // The timer > 0 test means duration is positive here.
                    final float scale = 1f - Math.abs((float)dotElapsed[i] / dotDuration[i] - 0.5f) * 2;
                    // Half of the scaled intrinsic size, so the bounds are centered on the dot's
                    // point.
                    int w = (int)(dotDrawable.getIntrinsicWidth() * scale / 2);
                    int h = (int)(dotDrawable.getIntrinsicHeight() * scale / 2);
                    dotDrawable.setBounds(dotPositions[i].x - w,
                            dotPositions[i].y - h,
                            w + dotPositions[i].x,
                            h + dotPositions[i].y);
                    dotDrawable.draw(canvas);
                }
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            updateGradient(w, h);

            // Half of the 50 dots cluster near the top-right and half land anywhere: for w = 1000
            // and h = 2000 the first 25 get x in [700, 1000) and y in [0, 400).
            dotPositions = new Point[50];
            dotElapsed = new long[50];
            dotDuration = new long[50];
            int minX = (int)(w * 0.7f);
            int maxY = (int)(h * 0.2f);
            minX = minX > 0 ? minX : 1;
            // maxY is kept at least 1 so nextInt gets a positive bound.
            maxY = maxY > 0 ? maxY : 1;
            int i = 0;
            for (; i < 25; i++) {
                int x = random.nextInt(w - minX) + minX;
                int y = random.nextInt(maxY);
                dotPositions[i] = new Point(x, y);
                dotElapsed[0] = dotDuration[0] = 0;
            }
            for (; i < 50; i++) {
                int x = random.nextInt(w);
                int y = random.nextInt(h);
                dotPositions[i] = new Point(x, y);
                dotElapsed[0] = dotDuration[0] = 0;
            }
        }

        // Runs for any size, so the drawable's bounds always match the view.
        bgDrawable.setBounds(0, 0, w, h);
    }

    /**
     * Delivered through EventBus while attached; switches colors and animation to the new theme.
     */
    public void onEventMainThread(ThemeChangedEvent e) {
        setBgColorType(e.bgColorType);
    }
}
