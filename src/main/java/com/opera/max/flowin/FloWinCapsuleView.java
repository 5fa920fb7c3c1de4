/*
 * Shows a draggable overlay capsule that snaps to the nearer screen edge and remembers its place.
 * Touches move the window through the capsule's own WindowManager.LayoutParams, pushed to
 * OverlayManager on each change. A release inside the touch slop counts as a tap: the capsule
 * snaps at once, saves, and fires the click that opens the main view. A longer drag instead starts
 * a ValueAnimator on X, and CapsuleAnimationListener applies each frame and saves the end point.
 * Constructors load the saved position, and the two attribute-taking ones also read a fixed size
 * from layout_width and layout_height.
 */
package com.opera.max.flowin;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.PrefStore;
import com.opera.max.core.util.UiEventReporter;

public abstract class FloWinCapsuleView extends LinearLayout {

	/**
	 * The store is static, so every capsule instance reads and writes the same "pos_x" and "pos_y"
	 * keys.
	 */
	private static final PrefStore prefs = new PrefStore("flo_win_capsule_pos");

	/**
	 * Called with true on ACTION_DOWN and with false on ACTION_UP or ACTION_CANCEL, so subclasses
	 * can change their look while held.
	 */
	protected abstract void setDragging(boolean dragging);

	public abstract CapsuleStyle getStyle();

	/**
	 * These window params are the capsule's only layout state: getLayoutParams returns them and
	 * every move writes into them.
	 */
	final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private static TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
	private final CapsuleAnimationListener animListener = new CapsuleAnimationListener(this);

	/**
	 * The slop is kept squared so the tap test needs no square root; with a slop of 8 px this is
	 * 64.
	 */
	private float touchSlopSquared;
	private int animDuration;

	private int fixedWidth;
	private int fixedHeight;

	/**
	 * These hold where inside the view the finger went down, so the window's corner stays at the
	 * same distance from the finger while dragging.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	/**
	 * The down and last raw points are in screen pixels with the status bar height already taken
	 * off.
	 */
	private float downRawX;
	private float downRawY;
	private float lastRawX;
	private float lastRawY;
	/**
	 * Holds the running snap animation, or null, so a new touch or a detach can stop it.
	 */
	private ValueAnimator moveAnimator;

	public FloWinCapsuleView(Context context) {
		super(context);
		loadPosition();
	}

	public FloWinCapsuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadPosition();
		readStyleAttrs(context, attrs);
	}

	public FloWinCapsuleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadPosition();
		readStyleAttrs(context, attrs);
	}

	/**
	 * apply is called after both puts, so X and Y are stored together.
	 */
	final void savePosition() {
		prefs.putInt("pos_x", layoutParams.x);
		prefs.putInt("pos_y", layoutParams.y);
		prefs.apply();
	}

	/**
	 * Runs in every constructor, before readStyleAttrs, and also sets the touch slop and the
	 * default animation time of 300 ms.
	 */
	private void loadPosition() {
		final float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		touchSlopSquared = touchSlop * touchSlop;

		int animDuration = 300;

		this.animDuration = animDuration;

		layoutParams.x = prefs.getInt("pos_x");
		layoutParams.y = prefs.getInt("pos_y");

		ByteFormatter.initLayoutParams(layoutParams, layoutParams.x, layoutParams.y, 0, 0, 8);
	}

	/**
	 * Index 0 of the TypedArray is the width and index 1 the height, in the order of the array.
	 */
	private void readStyleAttrs(Context context, AttributeSet attrs) {
		final int[] layoutAttrs = new int[] {
				android.R.attr.layout_width,
				android.R.attr.layout_height,
		};
		TypedArray a = context.obtainStyledAttributes(attrs, layoutAttrs);
		fixedWidth = a.getDimensionPixelSize(0, 0);
		fixedHeight = a.getDimensionPixelSize(1, 0);
		a.recycle();
	}

	/**
	 * Only a positive size from the layout attributes forces an EXACTLY spec; 0 lets the parent's
	 * spec through.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedWidth > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
		}
		if (fixedHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FloWinManager.getInstance().showMainView();
				UiEventReporter.reportFloWinMainViewShow();
			}
		});
	}

	/**
	 * Returns the window params instead of the LinearLayout's own, so callers that add or update
	 * this view use the tracked position.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * Saves right away but doesn't call updateLayout, so an attached capsule only moves on its
	 * next layout update.
	 */
	public final void setPosition(int x, int y) {
		layoutParams.x = x;
		layoutParams.y = y;
		savePosition();
	}

	/**
	 * Neither saved nor pushed to the window; it only takes effect at the next add or update.
	 */
	public final void setSize(int width, int height) {
		layoutParams.width = width;
		layoutParams.height = height;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.register(this);
	}

	/**
	 * The animation is cancelled here so a detached capsule gets no more frame updates; cancelling
	 * still saves the last X.
	 */
	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(this);
		cancelAnimation();
		super.onDetachedFromWindow();
	}

	public void setAnimDuration(int duration) {
		this.animDuration = duration;
	}

	/**
	 * Safe to call with no animation running; the field is cleared so a second call does nothing.
	 */
	public final void cancelAnimation() {
		if (moveAnimator != null) {
			moveAnimator.cancel();
			moveAnimator = null;
		}
	}

	final void updateLayout() {
		OverlayManager.getInstance().updateView(this, layoutParams);
	}

	/**
	 * Every event is consumed by returning true, so the capsule gets the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			cancelAnimation();
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			downRawX = lastRawX = event.getRawX();
			// The status bar height is taken off the raw Y so the value matches window Y, which
			// the move case writes directly.
			downRawY = lastRawY = event.getRawY() - DialogUtils.getStatusBarHeight();
			setDragging(true);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			setDragging(false);
			lastRawX = event.getRawX();
			lastRawY = event.getRawY() - DialogUtils.getStatusBarHeight();
			final float dx = lastRawX - downRawX;
			final float dy = lastRawY - downRawY;
			// With slop² 64, a release 5 px right and 5 px down gives 50 ≤ 64, so it is a tap.
			boolean notMoved = dx * dx + dy * dy <= touchSlopSquared;
			if (notMoved) {
				// Even a tap snaps the capsule to an edge before the click is sent.
				layoutParams.x = getTargetX();
				updateLayout();
				savePosition();
				callOnClick();
			} else {
				// The animator goes from the current X to the chosen edge; only X moves, Y stays
				// where the drag left it.
				cancelAnimation();
				ValueAnimator animator = new ValueAnimator();
				animator.setDuration(animDuration);
				animator.setInterpolator(interpolator);
				final int curX = layoutParams.x;
				final int targetX = getTargetX();

				animator.setFloatValues(curX, targetX);
				animator.addUpdateListener(animListener);
				animator.addListener(animListener);
				animator.start();

				moveAnimator = animator;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			lastRawX = event.getRawX();
			lastRawY = event.getRawY() - DialogUtils.getStatusBarHeight();
			// The finger's offset inside the view is taken off, so the view doesn't jump to put
			// its corner under the finger.
			layoutParams.x = (int) (lastRawX - touchOffsetX);
			layoutParams.y = (int) (lastRawY - touchOffsetY);
			updateLayout();
			break;
		}
		}
		return true;
	}

	/**
	 * Picks the left edge when X is at or left of the centered position, else the right edge. With
	 * screen 1080 and width 200 the split is 440: X 300 goes to 0, and X 500 goes to 880.
	 */
	public int getTargetX() {
		int screenWidth = NetworkUtils.getScreenWidth();
		int measuredWidth = this.getMeasuredWidth();
		// Clamped at 0 so a capsule wider than the screen always counts as being on the left.
		int left = Math.max((screenWidth - measuredWidth) / 2, 0);
		boolean atleft = layoutParams.x <= left;
		final int targetX = atleft ? 0 : screenWidth - measuredWidth;
		return targetX;
	}
}
