package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tab content that is told when it comes into view and when it leaves it. It counts as shown
 * while it is attached, it and all its ancestors are visible, and its window is visible.
 */
public abstract class BaseTabView extends FrameLayout {
    private boolean attached;
    private boolean shown;

    public BaseTabView(Context context) {
        super(context);
    }

    public BaseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called when the view comes into view.
     */
    protected abstract void onShown();

    /**
     * Called when the view leaves view, at the latest when it is detached.
     */
    protected abstract void onHidden();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        updateShown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateShown();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateShown();
    }

    private void updateShown() {
        boolean nowShown = attached && isShown() && getWindowVisibility() == VISIBLE;
        if (nowShown != shown) {
            shown = nowShown;
            if (shown) {
                onShown();
            } else {
                onHidden();
            }
        }
    }
}
