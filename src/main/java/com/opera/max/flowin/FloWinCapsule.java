/*
 * A draggable floating capsule drawn in its own system window, whose shared windowParams hold the
 * position that touches, animations and setters all change and that a static PreferenceStore saves
 * and reloads. Touch down cancels any running animation and records where the finger grabbed the
 * view. Each move places the window under the finger through FloWinManager. On up or cancel, a
 * movement within the touch slop counts as a tap: the capsule jumps to its edge at once and then
 * fires its click listener. A longer drag instead animates to the edge. Near the top the capsule
 * docks by sliding y to 0; elsewhere it slides x to the nearer left or right edge, and the end or
 * cancel of the animation saves the position.
 */
package com.opera.max.flowin;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.opera.max.AppState;
import com.opera.max.BoostApplication;
import com.opera.max.core.CoreSettings;
import com.opera.max.util.ClickStats;
import com.opera.max.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.util.PreferenceStore;
import com.opera.max.web.IntentFactory;
import com.drarino.max.R;

public abstract class FloWinCapsule extends LinearLayout {

    /**
     * Holds the window's position and size; touch handling, the animator and the setters write it,
     * and it is handed to FloWinManager on every layout update.
     */
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    //view's location on touch down
    private float touchX;
    private float touchY;

    //raw location on touch
    private float rawX;
    private float rawY;

    //first touch raw location
    private float downRawX;
    private float downRawY;

    private int layoutWidth;
    private int layoutHeight;

    /**
     * Kept squared so the tap test can compare it against dx*dx + dy*dy without a square root.
     */
    private float touchSlopSquared;

    private ValueAnimator animator;
    private int animDuration;
    private static TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Each animation frame writes into y when docked and into x otherwise; both end and cancel
     * persist the result, so an interrupted slide still saves where it stopped.
     */
    private class AnimationHandler implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            savePosition();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            savePosition();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = (float) valueAnimator.getAnimatedValue();
            // Docking is rechecked on each frame from the current y rather than fixed when the
            // animation starts.
            if (isDocked()) {
                windowParams.y = (int) value;
            } else {
                windowParams.x = (int) value;
            }
            updateWindowLayout();
        }
    }

    private final AnimationHandler animationHandler = new AnimationHandler();

    public FloWinCapsule(Context context) {
        super(context);
        initialize();
    }

    /**
     * Only the attribute constructors read layout_width/height; with the one-argument constructor
     * both stay 0 and onMeasure keeps the parent's specs.
     */
    public FloWinCapsule(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        readStyleAttributes(context, attrs, 0);
    }

    public FloWinCapsule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        readStyleAttributes(context, attrs, defStyleAttr);
    }

    private void loadPosition() {
        // Integer.MIN_VALUE is the default when nothing has been saved yet; it is passed on to
        // initWindowParams unchanged.
        windowParams.x = positionStore.getInt("pos_x", Integer.MIN_VALUE);
        windowParams.y = positionStore.getInt("pos_y", Integer.MIN_VALUE);
    }

    private void savePosition() {
        positionStore.putInt("pos_x", windowParams.x);
        positionStore.putInt("pos_y", windowParams.y);
        positionStore.commit();
    }

    /**
     * Static and under a single name, so every capsule instance reads and writes the same saved
     * position.
     */
    private static final PreferenceStore positionStore = new PreferenceStore("flo_win_capsule_pos");

    private void initialize() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        topAdsorptionHeight = (int) getContext().getResources().getDimension(R.dimen.v5_flowin_top_adsorption_height);
        animDuration = 300;

        loadPosition();
        // Loads the saved position before building the window params so they start from it.
        // NOT_FOCUSABLE keeps the window from taking key focus.
        FloWinUtils.initWindowParams(windowParams,
                windowParams.x, windowParams.y,
                0, 0,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Indices 0 and 1 follow the order of the requested attribute array; the TypedArray must
        // be recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        layoutWidth = a.getDimensionPixelSize(0, 0);
        layoutHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive attribute size overrides the parent, e.g. layout_width of 120px gives an
        // EXACTLY 120 spec whatever the parent offers.
        if (layoutWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
        }
        if (layoutHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is always counted, but the launch intent is only started when the
                // app's UI is not already visible.
                ClickStats.record();
                AppState core = AppState.getInstance();
                if (!core.isUiVisible()) {
                    Context context = BoostApplication.getAppContext();
                    context.startActivity(IntentFactory.createLaunchIntent(context, true));
                }
            }
        });
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Returns the window params, so the view reports the same object that FloWinManager lays
        // out.
        return windowParams;
    }

    /**
     * Saves immediately but does not push a layout update to the window.
     */
    public void setPosition(int x, int y) {
        windowParams.x = x;
        windowParams.y = y;
        savePosition();
    }

    public void setWidthHeight(int width, int height) {
        windowParams.width = width;
        windowParams.height = height;
    }

    public abstract CoreSettings.Style getStyle();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; detaching also cancels any running animation.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    private static ValueAnimator createAnimator(int from, int to, int animationDuration, TimeInterpolator timeInterpolator, AnimationHandler animationHandler) {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(animationDuration);
        animator.setInterpolator(timeInterpolator);
        animator.setFloatValues(from, to);
        animator.addUpdateListener(animationHandler);
        animator.addListener(animationHandler);
        return animator;
    }

    /**
     * Any running animation is cancelled first so two animators never write the same params.
     */
    private void animateToEdge(){
        cancelAnimation();

        WindowManager.LayoutParams params = windowParams;

        ValueAnimator va;
        if (isDocked()) {
            va = createAnimator(params.y, getTargetY(), animDuration, interpolator, animationHandler);
        } else {
            va = createAnimator(params.x, getTargetX(), animDuration, interpolator, animationHandler);
        }

        va.start();
        // Stored after starting so a later touch down or detach can cancel it.
        animator = va;
    }

    public void cancelAnimation() {
        if (animator != null) {
            // cancel() fires onAnimationCancel, which saves the current position.
            animator.cancel();
            animator = null;
        }
    }

    private void updateWindowLayout() {
        FloWinManager.getInstance().updateViewLayout(this, windowParams);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                // Raw coordinates are kept twice: downRaw for the tap test, raw updated as the
                // finger moves.
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = downRawX;
                rawY = downRawY;
                onTouch(true);
                break;

            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();

                WindowManager.LayoutParams params = windowParams;
                // Example: grabbed at touchX 20, finger at rawX 300, so the window's x becomes
                // 280.
                params.x = (int) (rawX - touchX);
                params.y = (int) (rawY - touchY);
                updateWindowLayout();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                onTouch(false);

                rawX = event.getRawX();
                rawY = event.getRawY();
                float dx = rawX - downRawX;
                float dy = rawY - downRawY;
                // Example: slop 8 gives 64; a release 5px right and 5px down gives 50, which is
                // not moved, so it is a tap.
                boolean moved = dx * dx + dy * dy > touchSlopSquared;
                if (!moved) {
                    snapToEdge();
                    // callOnClick invokes the listener directly, without the sound and
                    // accessibility event that performClick adds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        callOnClick();
                    } else {
                        performClick();
                    }
                } else {
                    animateToEdge();
                }
                break;
        }
        return true;
    }

    /**
     * Same targets as animateToEdge, but applied at once and saved.
     */
    private void snapToEdge(){
        WindowManager.LayoutParams params = windowParams;
        if (isDocked()) {
            params.y = getTargetY();
        } else {
            params.x = getTargetX();
        }
        updateWindowLayout();
        savePosition();
    }

    private int getTargetX() {
        int screenWidth = DeviceInfo.getScreenWidth();
        int selfWidth = getMeasuredWidth();

        // Example: screen 1080, capsule 200 gives an offset of 440; x 300 targets 0, while x 500
        // targets 880.
        int leftAlignmentOffset = Math.max((screenWidth - selfWidth) / 2, 0);
        boolean leftAligned = windowParams.x <= leftAlignmentOffset;

        return leftAligned ? 0 : screenWidth - selfWidth;
    }

    private int getTargetY(){
        // When not docked the current y is returned, so horizontal snapping leaves the height
        // unchanged.
        if (isDocked()) return 0;
        return windowParams.y;
    }

    // near the top edge the capsule sticks to the top instead of a side
    private boolean isDocked() {
        return windowParams.y <= topAdsorptionHeight;
    }

    /**
     * Called with true on touch down and with false on up or cancel, before the tap or drag
     * decision.
     */
    protected abstract void onTouch(boolean start);

    /**
     * Pixel threshold read from a dimension resource in initialize.
     */
    private int topAdsorptionHeight;
}
