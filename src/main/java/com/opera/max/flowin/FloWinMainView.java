/*
 * The floating window's root frame, returning its own WindowManager parameters from
 * getLayoutParams. When a positive ratio attribute is set, the frame measures its children at that
 * fraction of its width and centres the first child, while keeping its own full size. A tap on the
 * frame itself, or any back-key event, reports onVisibilityChanged(true) to FloWinManager.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.opera.max.ui.helpers.FloWinOptions;
import com.drarino.max.R;

public class FloWinMainView extends FrameLayout {
    /**
     * Zero or a negative value disables scaling. Only the XML attribute sets it, so the
     * single-argument constructor never scales.
     */
    private float ratio = 0f;

    /**
     * Returned by getLayoutParams in place of any params a parent assigns.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public FloWinMainView(Context context) {
        super(context);

        applyLayoutParams();
    }

    public FloWinMainView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyLayoutParams();

        readAttributes(context, attrs);
    }

    public FloWinMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyLayoutParams();

        readAttributes(context, attrs);
    }

    private void applyLayoutParams() {
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to windows behind it. The
        // window is typed as a system alert.
        FloWinOptions.setupLayoutParams(layoutParams, 0, 0, -1, -1, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        this.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                FloWinManager.getInstance().onVisibilityChanged(true);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fires on both down and up events because the action is not checked. The event still goes
        // on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FloWinManager.getInstance().onVisibilityChanged(true);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first child is positioned in this branch. For example, a 1000-wide frame with
        // an 800-wide child gives startX = 100 + left, and Math.max keeps an oversized child at
        // the start edge.
        if (getChildCount() > 0 && !(ratio <= 0)) {
            final View child = getChildAt(0);
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            int startX = Math.max((getMeasuredWidth() - width) / 2, 0) + left;
            int startY = Math.max((getMeasuredHeight() - height) / 2, 0) + top;

            child.layout(startX, startY, startX + width, startY + height);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int originalMode = MeasureSpec.getMode(widthMeasureSpec);
        int newWidth = originalWidth;

        // For example, 1080 with ratio 0.8 measures the children against 864 in the original mode.
        if (ratio > 0) {
            newWidth = (int) (originalWidth * ratio);
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, originalMode), heightMeasureSpec);
        // The frame always takes the full spec sizes, whatever the mode and whatever the children
        // measured.
        setMeasuredDimension(originalWidth, originalHeight);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    // Reads the width ratio from the styled attributes
    private void readAttributes(Context context, AttributeSet attrs) {
        // If the attribute is absent, getFloat returns the current ratio, leaving scaling off.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[] {R.attr.ratio});

        ratio = styledAttributes.getFloat(0, ratio);

        styledAttributes.recycle();
    }
}
