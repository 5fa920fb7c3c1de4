/*
 * Stacks three children, a handle, a front panel and a back view, and slides all of them by one
 * shared vertical translation. At 0 the handle is at the bottom and the back shows; at minus the
 * height above the handle, the front fills the space below the handle. Touch drags set the
 * translation directly. On release, on a handle click or on a public call, the ObjectAnimator
 * drives the drawerPosY property to one end. The collapsed flag changes only when an animation
 * ends without being cancelled, and the new state is then posted on the event bus as a
 * VpnStateEvent. Requests made before layout are stored and run once the heights are known.
 */
package com.opera.max.ui.v5.drawer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.vpn.VpnStateEvent;
import com.drarino.max.R;

public class SlidingDrawer extends ViewGroup implements Animator.AnimatorListener {

    /**
     * Child ids are read from styleable indices 0, 1 and 2; the constructor rejects a missing id
     * or any two equal ones.
     */
    private final int handleId;
    private final int frontId;
    private final int backId;
    private View handle;
    private View front;
    private View back;
    /**
     * Both are 1000 times the display density, rounded, so 2000 at density 2.0. maxVelocity is the
     * units argument to computeCurrentVelocity, and flingThreshold is compared against twice the
     * resulting speed.
     */
    private final int flingThreshold;
    private final int maxVelocity;

    /**
     * True while the translation rests at 0 with the front gone; it is set only in onAnimationEnd.
     */
    boolean collapsed = true;
    private boolean dragging;
    private DrawerListener drawerListener;
    private VelocityTracker velocityTracker;

    /**
     * Touch position and handle translation captured at ACTION_DOWN; a drag places the drawer
     * relative to these.
     */
    private final PointF downPoint = new PointF();
    private final PointF downTranslation = new PointF();

    /**
     * Animates the drawerPosY property through getDrawerPosY and setDrawerPosY; the 0 to 0 values
     * are replaced before each start.
     */
    final ValueAnimator animator = ObjectAnimator.ofFloat(this, "drawerPosY", 0, 0);

    /**
     * Both are cached in onLayout, and their difference is the full travel of the drawer.
     */
    private int viewHeight;
    private int handleHeight;

    /**
     * End state the current animation aims for: true means the target is minus the travel.
     * onAnimationEnd stores its inverse in collapsed.
     */
    private boolean targetCollapsed = true;
    /**
     * Set when an animation is requested before layout; onLayout clears it and posts the matching
     * runnable.
     */
    private boolean pendingCollapse;
    private boolean pendingExpand;

    /**
     * False until onLayout runs and again after detaching, so requests wait for fresh heights.
     */
    private boolean laidOut = false;

    private final Runnable postCollapse = new Runnable() {
        @Override
        public final void run() {
            animateTo(true);
        }
    };

    private final Runnable postExpand = new Runnable() {
        @Override
        public final void run() {
            animateTo(false);
        }
    };

    /**
     * Set by a cancel, so that the onAnimationEnd call which follows a cancel does not commit the
     * unfinished state.
     */
    private boolean animationCancelled = false;
    private final int touchSlop;

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer, defStyle, 0);

        handleId = a.getResourceId(0, 0);
        if (handleId == 0) {
            a.recycle();
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer to a valid child.");
        }

        frontId = a.getResourceId(1, 0);
        if (frontId == 0) {
            a.recycle();
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer to a valid child.");
        }

        if (frontId == handleId) {
            a.recycle();
            throw new IllegalArgumentException(
                    "The front and handle attributes must refer to different children.");
        }

        backId = a.getResourceId(2, 0);
        if (backId == 0) {
            a.recycle();
            throw new IllegalArgumentException(
                    "The backgroundView attribute is required and must refer to a valid child.");
        }

        if (frontId == handleId || handleId == backId || backId == frontId) {
            a.recycle();
            throw new IllegalArgumentException(
                    "The any target id attributes must refer to different children.");
        }

        float density = getResources().getDisplayMetrics().density;
        flingThreshold = (int)(1000 * density + 0.5f);
        maxVelocity = (int)(1000 * density + 0.5f);

        a.recycle();

        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(this);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Three times the system slop, so that small vertical jitter is not taken as a drag.
        touchSlop = configuration.getScaledTouchSlop() * 3;
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        handle = findViewById(handleId);
        if (handle == null)
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an existing child.");
        handle.setOnClickListener(new HandleClickListener());
        handle.setPivotX(0);
        handle.setPivotY(0);

        front = findViewById(frontId);
        if (front == null)
            throw new IllegalArgumentException(
                    "The front attribute is must refer to an existing child.");

        back = findViewById(backId);
        if (back == null)
            throw new IllegalArgumentException(
                    "The back attribute is must refer to an existing child.");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        // Handle and back are measured with the parent's specs; the front is forced to the full
        // width and to the height left below the handle.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        measureChild(back, widthMeasureSpec, heightMeasureSpec);
        final int handleHeight = handle.getMeasuredHeight();
        final int contentHeight = heightSpecSize - handleHeight;

        front.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While dragging, layout is skipped, so the cached heights stay fixed for the drag in
        // progress.
        if (dragging) {
            return;
        }

        final int height = b - t;

        final View handle = this.handle;
        final View content = this.front;

        final int childWidth = handle.getMeasuredWidth();
        final int childHeight = handle.getMeasuredHeight();
        // The handle sits at the bottom edge and the front starts just below the view. At
        // translation 0 the front is out of sight, and moving up by the travel brings it in under
        // the handle.
        handle.layout(0, height - childHeight, childWidth, height);
        content.layout(0, height, r - l, content.getMeasuredHeight() + height);
        back.layout(0, 0, back.getMeasuredWidth(), back.getMeasuredHeight());

        this.handleHeight = handle.getHeight();
        this.viewHeight = height;
        laidOut = true;

        // A request made before this layout runs now that heights are known. It is posted
        // rather than run inside layout.
        if (pendingExpand) {
            pendingExpand = false;
            post(postExpand);
        } else if (pendingCollapse) {
            pendingCollapse = false;
            post(postCollapse);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = x;
                downPoint.y = y;
                downTranslation.x = handle.getTranslationX();
                downTranslation.y = handle.getTranslationY();
                velocityTracker = VelocityTracker.obtain();
                // Touching during an animation stops it and intercepts at once, so the drawer is
                // caught where it is and follows the finger.
                if (animator.isRunning()) {
                    animator.cancel();
                    dragging = true;
                    return true;
                }
                dragging = false;
                return false;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                // Intercepts once the finger passes the slop in the allowed direction; until then
                // the events go on to the children.
                dragging = shouldStartDrag(ev);
                if (dragging) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = shouldStartDrag(event);
                    break;
                }

                // The position is the translation at touch down plus the finger's vertical travel,
                // clamped to the range from minus the travel up to 0.
                float finalTranslationY =
                        event.getY() - downPoint.y + downTranslation.y;
                int padding = viewHeight - handleHeight;
                if (finalTranslationY < -padding) {
                    finalTranslationY = -padding;
                } else if (finalTranslationY > 0) {
                    finalTranslationY = 0;
                }
                setDrawerPosY(finalTranslationY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    VelocityTracker tracker = velocityTracker;
                    tracker.computeCurrentVelocity(maxVelocity);

                    float yVelocity = tracker.getYVelocity();
                    float currentY = handle.getTranslationY();
                    float targetY = 0;
                    // A fast fling decides by direction: downward goes to 0 and upward goes to
                    // minus the travel. Otherwise the drawer goes to the nearer end, and minus the
                    // travel wins only when the drawer is strictly past halfway.
                    if (Math.abs(yVelocity) * 2 > flingThreshold) {
                        if (yVelocity > 0) {
                            targetY = 0;
                            targetCollapsed = false;
                        } else {
                            targetY = -(viewHeight - handleHeight);
                            targetCollapsed = true;
                        }
                    } else if (Math.abs(currentY * 2) > viewHeight - handleHeight) {
                        targetY = -(viewHeight - handleHeight);
                        targetCollapsed = true;
                    } else {
                        targetY = 0;
                        targetCollapsed = false;
                    }

                    // Duration scales with the fraction of the full travel still to go, clamped to
                    // 0.3 to 1 and multiplied by 500 ms. With a travel of 1000, going from -200 to
                    // 0 gives 0.2, raised to 0.3, so 150 ms; going from -100 to -1000 gives 0.9,
                    // so 450 ms.
                    float duration =
                            viewHeight - handleHeight == 0 ? 0 : Math.abs(
                                    ((targetY - currentY) / (viewHeight - handleHeight)));
                    if (duration <= 0.3f) {
                        duration = 0.3f;
                    } else if (duration > 1) {
                        duration = 1;
                    }
                    long millis = (long)(500 * duration);

                    if (animator.isRunning())
                        animator.cancel();
                    animator.setFloatValues(currentY, targetY);
                    animator.setDuration(millis);
                    animator.start();
                }
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return true;
    }

    private boolean shouldStartDrag(MotionEvent event) {
        final float y = event.getY();
        final int touchDelta = (int) Math.abs(downPoint.y - y);
        // A drag starts only past the slop and only toward the other end: upward when collapsed,
        // downward otherwise. The side about to be revealed is made visible first.
        if (touchSlop < touchDelta) {
            float deltaY = y - downPoint.y;
            if ((deltaY > 0 && !collapsed) || (deltaY < 0 && collapsed)) {
                showFront(!collapsed);
                return true;
            }
        }
        return false;
    }

    public float getDrawerPosY() {
        return handle.getTranslationY();
    }

    public void setDrawerPosY(float value) {
        handle.setTranslationY(value);
        front.setTranslationY(value);
        back.setTranslationY(value);

        // Back opacity follows the position: 1 at translation 0, 0 at minus the travel, and 0.5
        // halfway. The listener receives the same value.
        float alpha = 1 + value / (float)(viewHeight - handleHeight);
        back.setAlpha(alpha);
        if (drawerListener != null)
            drawerListener.onDrawerSlide(alpha);
    }

    /**
     * When toBack is true the back view is shown; otherwise the front is shown and the opening is
     * recorded with the usage tracker.
     */
    private void showFront(boolean toBack) {
        if (toBack) {
            back.setVisibility(View.VISIBLE);
        } else {
            front.setVisibility(View.VISIBLE);
            UsageTracker.trackDrawerOpened();
        }
    }

    /**
     * Works only from the non-collapsed state, and goes through expandWithDuration, which animates
     * the translation back to 0 with zero duration.
     */
    public final void collapse() {
        if (collapsed)
            return;

        expandWithDuration(0);
    }

    /**
     * Works only from the collapsed state, and goes through collapseWithDuration, which animates
     * with zero duration to minus the travel.
     */
    public final void expand() {
        if (!collapsed)
            return;

        collapseWithDuration(0);
    }

    public final void collapseSlowly() {
        collapseWithDuration(500);
    }

    /**
     * Always runs between the two ends, whatever the current position: true goes from 0 to minus
     * the travel and false goes the reverse way. The duration is whatever was last set.
     */
    private void animateTo(boolean collapse) {
        showFront(!this.collapsed);

        float sliderPadding = -(viewHeight - handleHeight);
        float from = collapse ? 0 : sliderPadding;
        float to = !collapse ? 0 : sliderPadding;

        animator.setFloatValues(from, to);
        animator.start();
    }

    public final void cancelAnimation() {
        if (animator.isRunning())
            animator.cancel();
    }

    /**
     * Acts only when collapsed. Cancelling first turns the running animation's end into a no-op
     * through the cancel flag.
     */
    private void collapseWithDuration(long duration) {
        if (collapsed) {
            cancelAnimation();
            animator.setDuration(duration);
            targetCollapsed = true;
            // Until the next layout the travel distance is unknown, so the request is stored and
            // replaces any opposite pending one.
            if (!laidOut) {
                pendingCollapse = true;
                pendingExpand = false;
            } else {
                animateTo(true);
            }
        }
    }

    public final void expandSlowly() {
        expandWithDuration(500);
    }

    /**
     * Acts only when not collapsed, and aims for translation 0, storing the request if layout has
     * not happened yet.
     */
    private void expandWithDuration(long duration) {
        if (!collapsed) {
            cancelAnimation();
            animator.setDuration(duration);
            targetCollapsed = false;
            if (!laidOut) {
                pendingExpand = true;
                pendingCollapse = false;
            } else {
                animateTo(false);
            }
        } 
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public View getHandle() {
        return handle;
    }

    public View getFront() {
        return front;
    }

    public View getBack() {
        return back;
    }

    public final boolean isCollapsed() {
        return collapsed;
    }

    /**
     * A drag in progress counts as animating, so handle clicks are ignored during it.
     */
    public final boolean isAnimating() {
        return dragging || animator.isRunning();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animationCancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On a natural end, collapsed becomes the inverse of the target, the side now hidden is
        // set GONE, and the new state is posted on the event bus.
        if (!animationCancelled) {
            collapsed = !targetCollapsed;
            if (collapsed) {
                front.setVisibility(View.GONE);
            } else {
                back.setVisibility(View.GONE);
                if (drawerListener != null)
                    drawerListener.onDrawerOpened();
            }
            EventBus.post(new VpnStateEvent(collapsed));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animationCancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    /**
     * Toggles with a 500 ms animation and ignores clicks while a drag or animation is running.
     */
    private class HandleClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (isAnimating()) {
                return;
            }

            if (collapsed) {
                collapseSlowly();
            } else {
                expandSlowly();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing laidOut defers any request until the next layout, and removing the posted
        // runnables stops a deferred animation from starting on a detached view.
        laidOut = false;
        removeCallbacks(postCollapse);
        removeCallbacks(postExpand);
    }
}
