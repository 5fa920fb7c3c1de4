package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The v2 home's floating button. It shows a state (what pressing it does, e.g. connect) and is
 * shown or hidden with the header's mode.
 */
public class FloatingActionButton extends ImageButton {
    private Object state;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasTheSameState(Object other) {
        return state == null ? other == null : state.equals(other);
    }

    /** Whether other differs from the state only by its text. */
    public boolean isTextChange(Object other) {
        return other != null && state != null && other.getClass() == state.getClass() && !state.equals(other);
    }

    public void setState(Object newState, boolean animated) {
        state = newState;
        setContentDescription(newState != null ? newState.toString() : null);
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).start();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
