/*
 * A RelativeLayout that, when it is clickable from its XML attributes, forwards its own clicks to
 * one descendant chosen by a resource id attribute. The target is looked up again on each click.
 * It is then either clicked directly or, if it is not clickable, passed to its own onClick when it
 * implements OnClickListener.
 */
package com.opera.max.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarino.max.R;

public class ToggleRelativeLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Id of the view that receives forwarded clicks; 0 means none, and it stays 0 when the layout
     * is built without attributes.
     */
    private int targetViewId;

    public ToggleRelativeLayout(Context context) {
        super(context);
    }

    public ToggleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ToggleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleRelativeLayout,
                defStyle, 0);

        // A missing attribute yields 0, which turns onClick into a no-op.
        targetViewId = a.getResourceId(0, 0);

        a.recycle();

        // Forwarding is wired only if the layout is clickable at this point; making it clickable
        // later does not install the listener.
        if (isClickable())
            setOnClickListener(this);
    }

    // Passes the click on to the target child view.
    @Override
    public void onClick(View v) {
        if (targetViewId == 0)
            return;

        View targetView = findViewById(targetViewId);
        if (targetView == null)
            return;

        // A view that is neither clickable nor an OnClickListener silently drops the click.
        if (targetView.isClickable()) {
            targetView.performClick();
        } else if (targetView instanceof View.OnClickListener) {
            ((View.OnClickListener) targetView).onClick(targetView);
        }
    }

}
